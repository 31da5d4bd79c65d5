package com.dravabex.seller.friend;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.AppCase;
import com.dravabex.seller.R;
import com.dravabex.seller.goods.GoodsJobsTest;
import com.dravabex.seller.friend.adapter.SFriendCircleAdapter;
import com.dravabex.seller.friend.friend_entry.MultipleFriendItem;
import com.dravabex.seller.grass.GrassAdapter;
import com.dravabex.seller.grass.entry.MultipleGrassItem;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the friend-circle and media tests share: the feed opened from the main screen, a post's row
 * in it, the like/comment menu, the comment input, the screens that compose a post, the stand-in's posts.
 */
public abstract class CircleCase extends AppCase {
    /** The seeded feed of employee 101, newest first; c7003 failed to send. */
    protected static final List<String> SEEDED = Arrays.asList("c7001", "c7004", "c7003", "c7002", "c7005");

    private ActivityController<? extends Activity> feedScreen;

    /** The content tab's 朋友圈 button; returns the feed once its posts and failed-posts header are in. */
    protected SFriendCircleListActivity openFeed() {
        FragmentActivity main = signInToMain();
        click(main, R.id.mainTabGrass);
        click(main, R.id.tvFriendCircle);
        feedScreen = controller(shadowOf(main).getNextStartedActivity());
        SFriendCircleListActivity feed = (SFriendCircleListActivity) feedScreen.get();
        waitFor(() -> posts(feed).size() == SEEDED.size() && adapter(feed).getHeaderLayoutCount() == 1);
        return feed;
    }

    /** A long press on the feed's 发朋友圈: the composer opens over the feed, which Android pauses and stops. */
    protected SendFriendCircleActivity compose() {
        Activity feed = feedScreen.get();
        assertTrue(feed.findViewById(R.id.detailsFriendSend).performLongClick());
        idle();
        feedScreen.pause().stop();
        return startNext(feed, SendFriendCircleActivity.class);
    }

    /** The composer closed: the feed comes back to the front. */
    protected void backToFeed() {
        feedScreen.restart().resume();
        idle();
    }

    /** The content tab's row of this content item, once its list holds it. */
    protected static View contentRow(FragmentActivity main, int feedId) {
        RecyclerView list = GoodsJobsTest.contentTab(main).findViewById(R.id.recyclerView);
        GrassAdapter adapter = (GrassAdapter) list.getAdapter();
        waitFor(() -> indexOf(adapter, feedId) >= 0);
        return layOut(list).findViewHolderForAdapterPosition(indexOf(adapter, feedId)).itemView;
    }

    private static int indexOf(GrassAdapter adapter, int feedId) {
        List<MultipleGrassItem> items = adapter.getData();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getGrassInfo().getFeed_id() == feedId) return i;
        }
        return -1;
    }

    /** The content tab's source filter set to 所有 (it opens on 创作). */
    protected static void showAllSources(FragmentActivity main) {
        View tab = GoodsJobsTest.contentTab(main);
        tab.findViewById(R.id.tvForwardedCL).performClick();
        idle();
        clickRow(tab.findViewById(R.id.chooseGrassRv), "所有");
    }

    protected static SFriendCircleAdapter adapter(Activity feed) {
        return (SFriendCircleAdapter) ((RecyclerView) feed.findViewById(R.id.detailsFriendRv)).getAdapter();
    }

    /** The ids of the posts the feed holds, in order. */
    protected static List<String> posts(Activity feed) {
        List<String> ids = new ArrayList<>();
        for (MultipleFriendItem item : adapter(feed).getData()) {
            ids.add(item.getFriendListData().getCircleId());
        }
        return ids;
    }

    /** The row of the post in the feed, laid out and bound. */
    protected static View row(Activity feed, String circleId) {
        RecyclerView list = feed.findViewById(R.id.detailsFriendRv);
        int index = posts(feed).indexOf(circleId);
        assertTrue(circleId + " is not in the feed", index >= 0);
        // Scrolled into view, as a user brings it there.
        list.scrollToPosition(index + adapter(feed).getHeaderLayoutCount());
        layOutScreen(feed);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(index + adapter(feed).getHeaderLayoutCount());
        assertNotNull(circleId + " is not shown", holder);
        return holder.itemView;
    }

    /** The failed-posts header's list, the feed scrolled back to its top (a header added after the posts sits above them). */
    protected static RecyclerView failedPosts(Activity feed) {
        ((RecyclerView) feed.findViewById(R.id.detailsFriendRv)).scrollToPosition(0);
        layOutScreen(feed);
        RecyclerView failures = feed.findViewById(R.id.sFriendCircleFailRv);
        assertNotNull("no failed-posts header", failures);
        return failures;
    }

    /** Lays the whole screen out at the display's size, as its next frame would. */
    protected static void layOutScreen(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        DisplayMetrics display = screen.getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, display.widthPixels, display.heightPixels);
    }

    /** Taps 更多 (the view given) and then 赞/取消 (R.id.tv_like) or 评论 (R.id.tv_comment) in its menu. */
    protected static void menu(View more, int item) {
        more.performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no menu", popup);
        popup.getContentView().findViewById(item).performClick();
        idle();
    }

    /** The feed scrolled to its end, then a finger drags it up: the pull-up that loads the next page. */
    protected static void pullUp(Activity feed) {
        RecyclerView list = feed.findViewById(R.id.detailsFriendRv);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layOutScreen(feed);
        View layout = feed.findViewById(R.id.detailsFriendSL);
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() - 10f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - 20 * i, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y - 200, 0));
    }

    /** Types into the screen's comment input and taps its 发送. */
    protected static void send(View input, String text) {
        assertTrue(input.getVisibility() == View.VISIBLE);
        ((EditText) input.findViewById(R.id.et_input)).setText(text);
        input.findViewById(R.id.tv_send).performClick();
        idle();
    }

    /** The stand-in's post of this id, or null. */
    protected JsonObject circle(String id) {
        for (JsonObject c : server.rows("circles")) {
            if (id.equals(c.get("id").getAsString())) return c;
        }
        return null;
    }

    /** The stand-in's posts that are not in the seed. */
    protected List<JsonObject> newCircles() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : server.rows("circles")) {
            if (!SEEDED.contains(c.get("id").getAsString())) out.add(c);
        }
        return out;
    }

    /** Taps the bottom sheet's 发朋友圈 (R.id.tv_send) or 保存到草料 (R.id.tv_save) after 发表. */
    protected static void publish(Activity composer, int choice) {
        click(composer, R.id.tv_right);
        Dialog sheet = latestDialog();
        assertNotNull("no send sheet", sheet);
        sheet.findViewById(choice).performClick();
        idle();
    }
}
