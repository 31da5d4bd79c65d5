/*
 * Opens tag management from the customer tab and checks the tag groups and their member counts, a
 * new tag created with picked customers, a tag's members edited, and the name check. Results are
 * read back from the server: tagId finds a tag by name, and carrying scans each customer's tagIds
 * for an id. Member grids are driven by tile position. The members come first, followed by the
 * 添加客户 and 移除客户 tiles. So with no members the add tile is at 0, and with the one member 张婷 the add
 * tile is at 1 and the remove tile at 2.
 */
package com.dravabex.seller.customer;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.AppCase;
import com.dravabex.seller.R;
import com.dravabex.seller.activity.CreateTagActivity;
import com.dravabex.seller.activity.TagConsumerSelectActivity;
import com.dravabex.seller.activity.TagManageActivity;
import com.dravabex.seller.activity.UpdateTagManageActivity;
import com.dravabex.seller.database.DBCustomerViewModel;
import com.dravabex.seller.database.entry.CustomerList;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tag management from the customer tab: the tags with their counts, a new tag with members, a tag's members edited. */
public class TagTest extends AppCase {

    @Test
    public void tagListShowsGroupsAndHowManyCustomersCarryEach() {
        RecyclerView groups = tagManage().findViewById(R.id.recycler_view);
        List<String> shown = texts(layOut(groups));
        // Group headers and tag names are laid out together in one list.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("自定义标签", "会员等级", "风格偏好", "钻石卡")));
        // next gives the text right after the tag's name, which is its count: 老顾客 has one customer
        // and 钻石卡 has none.
        assertEquals("1人", next(shown, "老顾客"));
        assertEquals("1人", next(shown, "爱打折"));
        assertEquals("0人", next(shown, "钻石卡"));
    }

    @Test
    public void newTagGetsTheChosenCustomers() {
        Activity tags = tagManage();
        click(tags, R.id.tv_right);
        Activity create = startNext(tags, CreateTagActivity.class);
        ((EditText) create.findViewById(R.id.et_tag_name)).setText("生日会");
        RecyclerView members = create.findViewById(R.id.recycler_view);
        // With no members yet, tile 0 is the add tile, which opens the picker.
        clickTile(members, 0);
        Activity picker = startNext(create, TagConsumerSelectActivity.class);
        tick(picker, "李娜");
        tick(picker, "吴悦");
        click(picker, R.id.tv_ok);
        // OK in the picker finishes it, handing the ticked customers to the grid.
        assertTrue(picker.isFinishing());
        assertTrue(texts(layOut(members)).containsAll(Arrays.asList("李娜", "吴悦", "添加客户")));
        click(create, R.id.tv_right);
        waitFor(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        long id = tagId("生日会");
        // Customer ids come back in the server's row order, 1002 for 李娜 and 1004 for 吴悦.
        assertEquals(Arrays.asList(1002L, 1004L), carrying(id));
    }

    @Test
    public void editedMembersKeepThoseAlreadyTagged() {
        Activity update = editOldCustomersTag();
        RecyclerView members = update.findViewById(R.id.recycler_view);
        // Tile 1 follows the single member 张婷, so it is the add tile.
        clickTile(members, 1);
        Activity picker = startNext(update, TagConsumerSelectActivity.class);
        RecyclerView all = waitForRows(picker, "张婷");
        ImageView ticked = rowWith(all, "张婷").findViewById(R.id.iv_select);
        // 张婷 already carries the tag, so the picker shows her box as ticked.
        assertEquals(R.drawable.icon_checkbox_selected, shadowOf(ticked.getDrawable()).getCreatedFromResId());
        tick(picker, "李娜");
        click(picker, R.id.tv_ok);
        click(update, R.id.tv_right);
        waitFor(update::isFinishing);
        // Tag 11 is 老顾客; it keeps 张婷 (1001) and gains 李娜 (1002).
        assertEquals(Arrays.asList(1001L, 1002L), carrying(11));
    }

    @Test
    public void preselectedMemberIsInTheStripOnceAfterTheListComesAgain() {
        Activity update = editOldCustomersTag();
        clickTile(update.findViewById(R.id.recycler_view), 1);
        Activity picker = startNext(update, TagConsumerSelectActivity.class);
        RecyclerView strip = picker.findViewById(R.id.recycler_view_select);
        RecyclerView all = waitForRows(picker, "张婷");
        idle();
        // The strip of chosen customers starts with 张婷 alone.
        assertEquals(1, strip.getChildCount());
        // The picker's customer list comes from this view model's LiveData.
        MutableLiveData<CustomerList> customers =
                new ViewModelProvider((ViewModelStoreOwner) picker).get(DBCustomerViewModel.class).getDefaultList();
        // Posting the same value again makes the observers run as if the list had loaded a second
        // time; 张婷 must then still appear once in the list and once in the strip.
        customers.setValue(customers.getValue());
        assertEquals(1, Collections.frequency(texts(layOut(all)), "张婷"));
        assertEquals(1, strip.getAdapter().getItemCount());
    }

    @Test
    public void memberRemovedWithADoubleTapLeavesTheTagEmpty() {
        Activity update = editOldCustomersTag();
        RecyclerView members = update.findViewById(R.id.recycler_view);
        // 移除客户, then 张婷's delete icon tapped twice before the grid is laid out again.
        clickTile(members, 2);
        View delete = layOut(members).getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_delete);
        // The second click comes before any relayout, so it hits the same tile that the first
        // click has already removed.
        delete.performClick();
        delete.performClick();
        idle();
        click(update, R.id.tv_right);
        waitFor(update::isFinishing);
        // Saving leaves tag 11 with no customers.
        assertTrue(carrying(11).isEmpty());
    }

    /** 老顾客's member screen, opened from the tag list, its one member 张婷 shown. */
    private Activity editOldCustomersTag() {
        Activity tags = tagManage();
        RecyclerView groups = tags.findViewById(R.id.recycler_view);
        ((View) viewWithText(layOut(groups), "老顾客").getParent()).performClick();
        idle();
        Activity update = startNext(tags, UpdateTagManageActivity.class);
        RecyclerView members = update.findViewById(R.id.recycler_view);
        waitFor(() -> texts(layOut(members)).contains("张婷-常客"));
        return update;
    }

    @Test
    public void tagNeedsANonEmptyName() {
        Activity tags = tagManage();
        click(tags, R.id.tv_right);
        Activity create = startNext(tags, CreateTagActivity.class);
        EditText name = create.findViewById(R.id.et_tag_name);
        // A name made only of spaces counts as empty.
        name.setText("  ");
        int before = server.rows("tags").size();
        click(create, R.id.tv_right);
        assertEquals(View.VISIBLE, create.findViewById(R.id.tv_error_tip).getVisibility());
        assertFalse(create.isFinishing());
        // No tag row was created on the server.
        assertEquals(before, server.rows("tags").size());
        name.setText("生日会");
        // Typing a real name hides the error tip again.
        assertEquals(View.GONE, create.findViewById(R.id.tv_error_tip).getVisibility());
    }

    /** The tag screen, opened from the customer tab's header, with its groups in. */
    private Activity tagManage() {
        FragmentActivity main = signInToMain();
        CustomerTabTest.customerList(main);
        // The tab's tagManageCL header entry opens tag management.
        CustomerTabTest.fragment(main).requireView().findViewById(R.id.tagManageCL).performClick();
        idle();
        Activity tags = startNext(main, TagManageActivity.class);
        RecyclerView groups = tags.findViewById(R.id.recycler_view);
        waitFor(() -> texts(layOut(groups)).contains("老顾客"));
        return tags;
    }

    /**
     * Returns the picker's list of all customers once the name is laid out in it.
     */
    private static RecyclerView waitForRows(Activity picker, String name) {
        RecyclerView all = picker.findViewById(R.id.recycler_view_all);
        waitFor(() -> texts(layOut(all)).contains(name));
        return all;
    }

    /** Ticks the customer's box in the tag's customer picker. */
    private static void tick(Activity picker, String name) {
        rowWith(waitForRows(picker, name), name).findViewById(R.id.iv_select).performClick();
        idle();
    }

    /** Taps the avatar of the member grid's tile at this position (a member, 添加客户 or 移除客户). */
    private static void clickTile(RecyclerView grid, int position) {
        // The tile's avatar carries the click; the tile must be laid out, or findViewByPosition
        // finds no view.
        layOut(grid).getLayoutManager().findViewByPosition(position).findViewById(R.id.iv_avatar).performClick();
        idle();
    }

    /**
     * text must be in the list; for example, ["老顾客", "1人"] gives "1人" for 老顾客.
     */
    private static String next(List<String> texts, String text) {
        return texts.get(texts.indexOf(text) + 1);
    }

    private long tagId(String name) {
        for (JsonObject t : server.rows("tags")) {
            // Returns the id of the first tag with that name.
            if (t.get("name").getAsString().equals(name)) return t.get("id").getAsLong();
        }
        throw new AssertionError("no tag " + name);
    }

    /** The ids of the customers carrying the tag, in id order. */
    private List<Long> carrying(long tagId) {
        List<Long> ids = new ArrayList<>();
        for (JsonObject c : server.rows("customers")) {
            // The id must be bounded by [ or , on its left and by , or ] on its right, so tag 11
            // matches [3,11] but not [111] or [211].
            if (c.get("tagIds").toString().matches(".*[\\[,]" + tagId + "[,\\]].*")) ids.add(c.get("id").getAsLong());
        }
        return ids;
    }
}
