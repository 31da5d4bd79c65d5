package com.dravabex.seller.friend;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.AppCase;
import com.dravabex.seller.R;
import com.dravabex.seller.fragment.SGrassFragment;
import com.dravabex.seller.friend.adapter.SFriendCircleAdapter;
import com.dravabex.seller.friend.friend_entry.MultipleFriendItem;
import com.dravabex.seller.grass.GrassAdapter;
import com.dravabex.seller.grass.entry.MultipleGrassItem;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the friend-circle and media tests share: the feed opened from the main screen, a post's row
 * in it, the like/comment menu, the comment input, the stand-in's posts, and the device's album.
 */
public abstract class CircleCase extends AppCase {
    /** The seeded feed of employee 101, newest first; c7003 failed to send. */
    protected static final List<String> SEEDED = Arrays.asList("c7001", "c7004", "c7003", "c7002", "c7005");

    @Before
    public void grantStorageGroup() {
        // Allowing storage on the splash screen grants the whole storage group, reading as well.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private ActivityController<? extends Activity> feedScreen;

    /** The feed subscribes to the process-wide EventBus until it is destroyed, as Android would at the end. */
    @After
    public void closeFeed() {
        if (feedScreen != null && !feedScreen.get().isDestroyed()) feedScreen.destroy();
    }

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

    /** The view of the main screen's content tab. */
    protected static View contentTab(FragmentActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SGrassFragment) return fragment.getView();
        }
        throw new AssertionError("no content tab");
    }

    /** The content tab's row of this content item, once its list holds it. */
    protected static View contentRow(FragmentActivity main, int feedId) {
        RecyclerView list = contentTab(main).findViewById(R.id.recyclerView);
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
        View tab = contentTab(main);
        tab.findViewById(R.id.tvForwardedCL).performClick();
        idle();
        RecyclerView choices = layOut(tab.findViewById(R.id.chooseGrassRv));
        for (int i = 0; i < choices.getAdapter().getItemCount(); i++) {
            View choice = choices.findViewHolderForAdapterPosition(i).itemView;
            if (texts(choice).contains("所有")) {
                choice.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no 所有 choice");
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

    /** The TextView under root that shows exactly this text. */
    protected static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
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

    /** Puts pictures in the device's album (its media store), newest first; returns their paths. */
    protected static List<String> album(String... names) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        List<String> paths = new ArrayList<>();
        for (String name : names) {
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getAbsolutePath());
        }
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY).paths = paths;
        return paths;
    }

    /** The device's media store: the album's pictures, as the pickers query them. */
    public static class MediaProvider extends ContentProvider {
        List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.SIZE});
            for (int i = 0; i < paths.size(); i++) {
                File file = new File(paths.get(i));
                cursor.addRow(new Object[]{i + 1, file.getPath(), file.getName(), 100 - i, 100 - i, file.length()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
