/*
 * Exercises the post composer from each way it is opened and checks the post rows the server holds
 * after publishing. Most tests compose, fill in, publish and wait until the composer finishes,
 * then read the newest post with newCircles. The album, camera and content-tab paths instead
 * follow each started activity with startNext. composerWithCameraPhoto and assertUploaded are
 * shared by the photo tests: the first opens a composer holding a camera shot, and the second
 * checks a post's stored image urls.
 */
package com.dravabex.seller.friend;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.DeviceAlbum;
import com.dravabex.seller.R;
import com.dravabex.seller.activity.GrassImageSelectActivity;
import com.dravabex.seller.grass.entry.GrassVideo;
import com.dravabex.seller.video.CustomSightRecordActivity;
import com.google.gson.JsonObject;
import com.zyyoona7.wheel.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.jzvd.JzvdStd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Composing a post: from a long press on the feed's 发朋友圈 (text, timed, saved to the content
 * items), from its sheet (the album, the camera), and a video forwarded from the content tab (the
 * forwards of each kind are sent in fragment/ContentTabTest); what the stand-in holds after each,
 * and the checks on an empty post and a too-soon time.
 */
public class SendFriendCircleTest extends CircleCase {

    @Test
    public void textPostNowHeadsTheFeed() {
        // The feed is opened first so that backToFeed returns to it after publishing and its
        // reload can be checked.
        SFriendCircleListActivity feed = openFeed();
        SendFriendCircleActivity composer = compose();
        ((EditText) composer.findViewById(R.id.sendFriendET)).setText("今天到了秋季新款");
        publish(composer, R.id.tv_send);
        waitFor(composer::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        JsonObject post = newCircles().get(0);
        // 5 is the attachmentType a text-only post is stored with here; the image posts below
        // expect 2 and the video posts 3.
        assertEquals(5, post.get("attachmentType").getAsInt());
        // Status 1 marks a post sent at once, where the timed test expects 0 and the offline post
        // -3.
        assertEquals(1, post.get("status").getAsInt());
        backToFeed();
        // The feed reloads while the failed post is still pending: its header stays.
        waitFor(() -> posts(feed).size() == SEEDED.size() + 1);
        // The reload's failed-posts answer may still be coming: it sets the header again.
        settle();
        // The new post heads the feed, and the failed-posts header stays because c7003 is still
        // unsent.
        assertEquals(post.get("id").getAsString(), posts(feed).get(0));
        assertEquals(1, adapter(feed).getHeaderLayoutCount());
        assertTrue(texts(row(feed, posts(feed).get(0))).contains("今天到了秋季新款"));
    }

    @Test
    public void emptyPostIsNotSent() {
        openFeed();
        SendFriendCircleActivity composer = compose();
        // The latest dialog is captured so the check below can prove that no new dialog opened for
        // an empty post.
        Dialog before = latestDialog();
        // tv_right is tapped with neither text nor picture, so only the warning toast appears.
        click(composer, R.id.tv_right);
        assertEquals("请补充必要的文字和图片！", ShadowToast.getTextOfLatestToast());
        assertSame(before, latestDialog());
        assertTrue(newCircles().isEmpty());
    }

    @Test
    public void timedPostRefusesTooSoonAndWaitsForItsTime() {
        openFeed();
        SendFriendCircleActivity composer = compose();
        click(composer, R.id.timerCL);
        // The wheels open on today, now: less than ten minutes ahead.
        latestDialog().findViewById(R.id.timingOk).performClick();
        assertEquals("时间必须大于10分钟", ShadowToast.getTextOfLatestToast());
        click(composer, R.id.timerCL);
        Dialog timing = latestDialog();
        ((WheelView<?>) timing.findViewById(R.id.timingTimer)).setSelectedItemPosition(0);
        timing.findViewById(R.id.timingOk).performClick();
        ((EditText) composer.findViewById(R.id.sendFriendET)).setText("明早十点上新");
        publish(composer, R.id.tv_send);
        waitFor(composer::isFinishing);
        assertEquals("定时发送成功", ShadowToast.getTextOfLatestToast());
        JsonObject post = newCircles().get(0);
        // Status 0 marks a post that waits for its time.
        assertEquals(0, post.get("status").getAsInt());
        // The gap is measured after publishing, so a little time has already passed; the window
        // 23h < ahead ≤ 24h allows for that. For example, 24 × 3 600 000 minus 5 000 gives 86 395
        // 000 ms, which is inside the window.
        long ahead = post.get("publishTime").getAsLong() - System.currentTimeMillis();
        assertTrue(ahead > 23 * 3600000L && ahead <= 24 * 3600000L);
    }

    @Test
    public void saveToContentMakesAContentItemAndNoPost() {
        openFeed();
        SendFriendCircleActivity composer = compose();
        ((EditText) composer.findViewById(R.id.sendFriendET)).setText("秋冬搭配清单");
        // The count is taken before saving, so the new item is expected at index feeds, the end of
        // the list.
        int feeds = server.rows("feeds").size();
        // tv_save stores the text as a content item instead of posting it.
        publish(composer, R.id.tv_save);
        waitFor(composer::isFinishing);
        assertTrue(newCircles().isEmpty());
        assertEquals(feeds + 1, server.rows("feeds").size());
        JsonObject item = server.rows("feeds").get(feeds);
        assertEquals("秋冬搭配清单", item.get("content").getAsString());
        // The item is credited to employee 101, the signed-in assistant.
        assertEquals(101, item.get("authorId").getAsInt());
    }

    @Test
    public void imagesFromTheAlbumArePosted() {
        // The device album is filled before the picker loads, so its grid holds exactly these
        // three images.
        DeviceAlbum.put("IMG_0001.jpg", "IMG_0002.jpg", "IMG_0003.jpg");
        SFriendCircleListActivity feed = openFeed();
        click(feed, R.id.detailsFriendSend);
        latestDialog().findViewById(R.id.friendPhotoAlbumTV).performClick();
        idle();
        GrassImageSelectActivity picker = startNext(feed, GrassImageSelectActivity.class);
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        for (int i = 0; i < 2; i++) {
            // The grid is laid out again for each pick so its view holders exist, and the first
            // two images are ticked through their number badge.
            layOut(grid).findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.fl_number).performClick();
            idle();
        }
        click(picker, R.id.tv_right);
        SendFriendCircleActivity composer = startNext(picker, SendFriendCircleActivity.class);
        // The composer's picture grid counts one item more than the images chosen: here 2 + 1 = 3,
        // as the camera case shows 1 + 1 = 2.
        assertEquals(3, ((RecyclerView) composer.findViewById(R.id.sendRv)).getAdapter().getItemCount());
        publish(composer, R.id.tv_send);
        waitFor(composer::isFinishing);
        // Only the two ticked images are uploaded, not the third album image.
        assertUploaded(newCircles().get(0), 2);
    }

    @Test
    public void photoFromTheCameraIsPosted() {
        SendFriendCircleActivity composer = composerWithCameraPhoto();
        publish(composer, R.id.tv_send);
        waitFor(composer::isFinishing);
        assertUploaded(newCircles().get(0), 1);
    }

    @Test
    public void longSwipeAfterADroppedPictureKeepsIt() {
        SendFriendCircleActivity composer = composerWithCameraPhoto();
        RecyclerView pictures = composer.findViewById(R.id.sendRv);
        // One camera photo shows as two items in the grid.
        assertEquals(2, pictures.getAdapter().getItemCount());
        // The picture is picked up by a long press and dropped where it was.
        layOut(pictures).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_image).performLongClick();
        // All the events share one uptime base, each 100 ms after the last, so they are dispatched
        // as one ordered sequence.
        long t = SystemClock.uptimeMillis();
        composer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300, 0));
        // Later a long swipe up the screen, holding nothing.
        composer.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 100, 1500, 0));
        composer.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, 100, 0));
        composer.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 100, 0));
        idle();
        // The count staying at 2 shows that the later swipe did not remove the dropped picture.
        assertEquals(2, pictures.getAdapter().getItemCount());
    }

    @Test
    public void videoForwardedFromTheContentTabShowsItsCoverAndIsPosted() {
        FragmentActivity main = signInToMain();
        showAllSources(main);
        // Content item 5004 is read from the server so its video url and cover can be compared
        // with what the post stores.
        JsonObject video = row("feeds", 5004).getAsJsonObject("video");
        contentRow(main, 5004).findViewById(R.id.grassApFriendCL).performClick();
        idle();
        SendFriendCircleActivity composer = startNext(main, SendFriendCircleActivity.class);
        ImageView cover = ((JzvdStd) composer.findViewById(R.id.sendJS)).thumbImageView;
        // The cover arrives later, so the test waits for its drawable before publishing.
        waitFor(() -> cover.getDrawable() != null);
        publish(composer, R.id.tv_send);
        waitFor(composer::isFinishing);
        JsonObject post = newCircles().get(0);
        // A video post is stored with type 3, and the item's url and cover are copied into
        // videoUrl and thumbImg.
        assertEquals(3, post.get("attachmentType").getAsInt());
        assertEquals(video.get("url"), post.getAsJsonObject("attachment").get("videoUrl"));
        assertEquals(video.get("cover"), post.getAsJsonObject("attachment").get("thumbImg"));
    }

    @Test
    public void grassVideoHandedToTheComposerIsPosted() {
        FragmentActivity main = signInToMain();
        JsonObject video = row("feeds", 5004).getAsJsonObject("video");
        // The composer is started straight through the companion's videoStart with item 5004's
        // cover, an empty middle field and its url, with no feed in between.
        SendFriendCircleActivity.Companion.videoStart(main, null,
                new GrassVideo(video.get("cover").getAsString(), "", video.get("url").getAsString()), false, "5004");
        SendFriendCircleActivity composer = startNext(main, SendFriendCircleActivity.class);
        // A video handed in this way shows the video view.
        assertEquals(View.VISIBLE, composer.findViewById(R.id.sendJS).getVisibility());
        publish(composer, R.id.tv_send);
        waitFor(composer::isFinishing);
        assertEquals(video.get("url"), newCircles().get(0).getAsJsonObject("attachment").get("videoUrl"));
    }

    /** The composer that a photo taken from the feed's 发朋友圈 sheet opens, the camera closed. */
    private SendFriendCircleActivity composerWithCameraPhoto() {
        SFriendCircleListActivity feed = openFeed();
        click(feed, R.id.detailsFriendSend);
        // friendListCL on the 发朋友圈 sheet opens the camera screen.
        latestDialog().findViewById(R.id.friendListCL).performClick();
        idle();
        CustomSightRecordActivity camera = startNext(feed, CustomSightRecordActivity.class);
        // Taking a photo with 拍照 closes the camera and starts the composer from it, so the
        // composer is found as the camera's next activity.
        viewWithText(camera.getWindow().getDecorView(), "拍照").performClick();
        idle();
        assertTrue(camera.isFinishing());
        return startNext(camera, SendFriendCircleActivity.class);
    }

    private void assertUploaded(JsonObject post, int count) {
        // Every image post must be stored with type 2.
        assertEquals(2, post.get("attachmentType").getAsInt());
        List<String> images = new ArrayList<>();
        post.getAsJsonObject("attachment").getAsJsonArray("images").forEach(e -> images.add(e.getAsString()));
        assertEquals(count, images.size());
        for (String url : images) {
            // Each stored url must point at the test server, and the url itself is the failure
            // message when it does not.
            assertTrue(url, url.startsWith(server.getBaseUrl()));
        }
    }
}
