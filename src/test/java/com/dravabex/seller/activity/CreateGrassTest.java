/*
 * Checks grass creation from a goods detail against the rows the server stores: pictures are
 * picked from the goods' material, text is written, and the result is saved or sent through the
 * bottom sheet. Each test signs in, opens a goods and calls create, which goes through the
 * selection screen to the editor. sheet opens the save-or-send choice, and newest reads the last
 * row the server stored. touch sends raw motion events to the picture list, so taps and long-press
 * drags go through the list's own gesture handling.
 */
package com.dravabex.seller.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.AppCase;
import com.dravabex.seller.R;
import com.dravabex.seller.goods.GoodsDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dravabex.seller.goods.GoodsJobsTest.openGoods;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating grass from a goods detail: 创作草料, pictures from the goods' material, save or send. */
public class CreateGrassTest extends AppCase {

    @Test
    public void savedGrassIsStoredAndShownOnTheGoods() {
        GoodsDetailActivity detail = openGoods(signInToMain(), "真丝印花丝巾");
        // One picture is picked, so the stored feed has to hold exactly one image.
        CreateGrassActivity create = create(detail, 1);
        ((EditText) create.findViewById(R.id.sendFriendET)).setText("丝巾的第四种系法");
        Dialog sheet = sheet(create);
        assertEquals(Arrays.asList("发朋友圈", "保存到草料"), texts(sheet.getWindow().getDecorView()));
        sheet.findViewById(R.id.tv_save).performClick();
        waitFor(create::isFinishing);
        assertEquals("恭喜，成功创作了一个草料", ShadowToast.getTextOfLatestToast());
        JsonObject feed = newest("feeds");
        assertEquals("丝巾的第四种系法", feed.get("content").getAsString());
        // The feed is tied to the opened goods, whose row has id 3005 (the id saveRules changes
        // for the same goods).
        assertEquals(3005, feed.get("goodsId").getAsLong());
        assertEquals(1, feed.getAsJsonArray("images").size());
        // The detail reloads its preview: two cards for the two grass, and opens the grass store.
        RecyclerView preview = detail.findViewById(R.id.recyclerGrass);
        // Waiting on the hint's count text lets the detail's reload finish before the adapter
        // count is read.
        waitFor(() -> texts(detail.findViewById(R.id.tvToGrass)).contains("快去一键使用吧，查看(2条)"));
        assertEquals(2, preview.getAdapter().getItemCount());
        assertEquals(GoodsGrassStoreActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sentGrassIsPostedToTheFriendCircle() {
        GoodsDetailActivity detail = openGoods(signInToMain(), "真丝印花丝巾");
        CreateGrassActivity create = create(detail, 1);
        ((EditText) create.findViewById(R.id.sendFriendET)).setText("丝巾上新");
        // Counted before sending, so the check below sees exactly one new circle row.
        int circles = server.rows("circles").size();
        sheet(create).findViewById(R.id.tv_send).performClick();
        waitFor(create::isFinishing);
        assertEquals("宝盒正在发圈中，片刻后就能看到", ShadowToast.getTextOfLatestToast());
        assertEquals(circles + 1, server.rows("circles").size());
        // Sending also sets the new feed's usetimes to 1.
        assertEquals(1, newest("feeds").get("usetimes").getAsInt());
    }

    @Test
    public void pictureTapPreviewsAndDeletes() {
        CreateGrassActivity create = create(openGoods(signInToMain(), "轻薄羊毛混纺西装外套"), 2);
        RecyclerView pictures = create.findViewById(R.id.sendRv);
        View second = pictures.getChildAt(1);
        // The centre of the second picture in list coordinates. A down and an up at the same point
        // in one gesture make a tap.
        float x = second.getLeft() + second.getWidth() / 2f, y = second.getTop() + second.getHeight() / 2f;
        // Passing 0 as the down time starts a new gesture. The returned down time ties the up
        // event to the same gesture.
        long down = touch(pictures, 0, MotionEvent.ACTION_DOWN, x, y);
        touch(pictures, down, MotionEvent.ACTION_UP, x, y);
        // Tapping the second picture opens the preview at that picture, shown as 2/2.
        ImagePreviewActivity preview = startNext(create, ImagePreviewActivity.class);
        assertTrue(texts(preview.findViewById(R.id.titleBar)).containsAll(Arrays.asList("2/2", "删除")));
        // In the preview, tv_right is the 删除 action named in the title bar above.
        preview.findViewById(R.id.tv_right).performClick();
        idle();
        // One picture and the add tile are left.
        assertEquals(2, pictures.getAdapter().getItemCount());
    }

    @Test
    public void longDragMovesAPictureSeveralPlaces() {
        CreateGrassActivity create = create(openGoods(signInToMain(), "轻薄羊毛混纺西装外套"), 3);
        ((EditText) create.findViewById(R.id.sendFriendET)).setText("三图");
        RecyclerView pictures = create.findViewById(R.id.sendRv);
        // A copy of the picture order passed in the intent, taken before the drag so the saved
        // order can be compared with it.
        List<String> before = new ArrayList<>(create.getIntent().getStringArrayListExtra(CreateGrassActivity.KEY_GOODS_IMAGE));
        // A long press on the first picture, then one drag past the third.
        View first = pictures.getChildAt(0);
        // The drag moves right in units of one cell width and ends 2.5 widths from the first
        // picture's centre, which is past the third picture.
        int step = first.getWidth();
        float x = first.getLeft() + step / 2f, y = first.getTop() + first.getHeight() / 2f;
        long down = touch(pictures, 0, MotionEvent.ACTION_DOWN, x, y);
        // Advances the clock past the long-press timeout plus 100 ms, so the list takes the press
        // as a long press and starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // Moves in quarter-cell steps with 20 ms between them. For a step of 160, dx runs 40, 80,
        // … 400, which is ten moves.
        for (int dx = step / 4; dx <= step * 5 / 2; dx += step / 4) {
            touch(pictures, down, MotionEvent.ACTION_MOVE, x + dx, y);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        touch(pictures, down, MotionEvent.ACTION_UP, x + step * 5 / 2, y);
        // One second for the drop to settle before saving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        sheet(create).findViewById(R.id.tv_save).performClick();
        waitFor(create::isFinishing);
        List<String> saved = new ArrayList<>();
        newest("feeds").getAsJsonArray("images").forEach(e -> saved.add(e.getAsString()));
        // The first picture, dragged past the other two, ends up last: before[1], before[2],
        // before[0].
        assertEquals(Arrays.asList(before.get(1), before.get(2), before.get(0)), saved);
    }

    @Test
    public void saveRules() {
        GoodsDetailActivity detail = openGoods(signInToMain(), "真丝印花丝巾");
        // No picture and no text: nothing to save.
        CreateGrassActivity empty = create(detail, 0);
        // With no picture and no text, the save is refused with a toast instead of the sheet.
        click(empty, R.id.tv_right);
        assertEquals("请补充必要的文字和图片！", ShadowToast.getTextOfLatestToast());
        assertFalse(latestDialog().isShowing());
        // The goods is taken off the shop while the grass is written: the save is refused and the
        // screen stays with what was written.
        CreateGrassActivity create = create(detail, 1);
        ((EditText) create.findViewById(R.id.sendFriendET)).setText("丝巾");
        int feeds = server.rows("feeds").size();
        // Setting the id to 0 means goods 3005 is no longer found on the server.
        for (JsonObject goods : server.rows("goods")) {
            if (goods.get("id").getAsLong() == 3005) goods.addProperty("id", 0);
        }
        // Clearing the toasts means the null check below shows that the refused save showed no
        // toast.
        ShadowToast.reset();
        sheet(create).findViewById(R.id.tv_save).performClick();
        // The save shows a loading dialog, and it closes once the server's answer has been
        // handled.
        Dialog loading = latestDialog();
        waitFor(() -> !loading.isShowing());
        assertFalse(create.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(feeds, server.rows("feeds").size());
        // A refused save opens no grass store screen from the detail.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ the way there

    /** Goods detail → 创作草料 → the first pictures of the goods' material → 下一步. */
    static CreateGrassActivity create(GoodsDetailActivity detail, int pictures) {
        click(detail, R.id.tvCreateGrass);
        Activity select = startNext(detail, GrassImageSelectActivity.class);
        RecyclerView grid = select.findViewById(R.id.recycler_view);
        // The grid loads the material asynchronously, so the taps wait until it has rows.
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        for (int i = 0; i < pictures; i++) {
            // Selects the first cells through their number badge, in grid order, so the editor
            // gets the pictures in that order. idle lets each selection take effect before the
            // next tap.
            layOut(grid).getChildAt(i).findViewById(R.id.fl_number).performClick();
            idle();
        }
        click(select, R.id.tv_right);
        // With zero pictures this still reaches the editor, and saveRules relies on that for its
        // empty case.
        return startNext(select, CreateGrassActivity.class);
    }

    /** 保存草料, which offers the save/send sheet. */
    private static Dialog sheet(CreateGrassActivity create) {
        // In the editor, tv_right asks to save. The sheet is the latest dialog and has to be
        // showing.
        click(create, R.id.tv_right);
        Dialog sheet = latestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    private JsonObject newest(String table) {
        List<JsonObject> rows = server.rows(table);
        // Rows are kept in insert order, so the last one is the one the action just added. An
        // empty table throws.
        return rows.get(rows.size() - 1);
    }

    /** A finger on the list at x, y; returns the gesture's down time. */
    private static long touch(RecyclerView list, long down, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down time of 0 means a new gesture, so the event's down time becomes now. The meta
        // state is 0.
        MotionEvent event = MotionEvent.obtain(down == 0 ? now : down, now, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        // Runs what the event posted, such as click or drag handling, before the next event is
        // sent.
        idle();
        return down == 0 ? now : down;
    }
}
