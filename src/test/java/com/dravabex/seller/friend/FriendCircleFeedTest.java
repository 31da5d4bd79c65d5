/*
 * Drives the friend-circle feed through its user actions and checks both what the rows show and
 * what the server rows hold afterwards. Each test opens the feed afresh, finds one seeded post by
 * its id through row, acts on it, then uses waitFor until the screen or the stored data reflect
 * the action before asserting. The two helpers at the end read that state: reloaded tells when a
 * reloaded answer has replaced the seeded list, and likers pulls the liker ids out of a post's
 * stored likes.
 */
package com.dravabex.seller.friend;

import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.dravabex.seller.R;
import com.dravabex.seller.activity.MediaPlayerActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dravabex.seller.friend.model.FriendCircleViewModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jzvd.JzvdStd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The friend-circle feed, from the content tab's 朋友圈 button: its posts under the title bar with
 * the failed-posts header, a like, a comment, a reply and a delete on a post, a resend from the
 * header and from a post's row, and a video played.
 */
public class FriendCircleFeedTest extends CircleCase {

    @Test
    public void feedShowsEveryPostBelowTheTitleBar() {
        SFriendCircleListActivity feed = openFeed();
        // The feed starts on exactly the seeded posts in their seeded order, so later tests
        // compare against SEEDED or its size.
        assertEquals(SEEDED, posts(feed));
        // c7003 is the seeded failed post, so its row carries the resend prompt; the resend tests
        // expect that prompt to vanish.
        assertTrue(texts(row(feed, "c7003")).contains("发送失败,轻触以再次发送"));
        // View positions only mean something after a layout pass, so the screen is laid out before
        // the title bar and the list are compared.
        layOutScreen(feed);
        // The back button's parent is taken as the title bar, and the list must start at or below
        // its bottom so no post sits under the bar.
        View title = (View) feed.findViewById(R.id.detailsFriendBack).getParent();
        assertTrue(title.getBottom() > 0);
        assertTrue(feed.findViewById(R.id.detailsFriendSL).getTop() >= title.getBottom());
    }

    @Test
    public void likeOnTheFeedLikesThatPost() {
        SFriendCircleListActivity feed = openFeed();
        // The like is reached through the row's more menu, and menu is given the item to tap in
        // it.
        menu(row(feed, "c7004").findViewById(R.id.iv_more), R.id.tv_like);
        // The row shows the liker's display name while the stored like keeps the account id, so
        // both are checked.
        waitFor(() -> texts(row(feed, "c7004")).contains("星河林晓"));
        assertEquals("wxid_guide101", likers("c7004").get(0));
    }

    @Test
    public void commentOnTheFeedGoesUnderThatPost() {
        SFriendCircleListActivity feed = openFeed();
        menu(row(feed, "c7002").findViewById(R.id.iv_more), R.id.tv_comment);
        send(feed.findViewById(R.id.detailsFriendEL), "周末还有活动吗");
        // The row adds it under the user's own name; the stand-in keeps the WeChat account's.
        waitFor(() -> texts(row(feed, "c7002")).contains("林晓: 周末还有活动吗"));
        JsonObject comment = circle("c7002").getAsJsonArray("comments").get(0).getAsJsonObject();
        assertEquals("周末还有活动吗", comment.get("content").getAsString());
        // An empty replayWxId marks a comment on the post itself rather than a reply to someone.
        assertEquals("", comment.get("replayWxId").getAsString());
    }

    @Test
    public void replyToACommentOnTheFeed() {
        SFriendCircleListActivity feed = openFeed();
        // Tapping an existing comment turns the shared input into a reply to that comment's
        // author.
        viewWithText(row(feed, "c7001"), "张婷: 有M码吗？").performClick();
        idle();
        send(feed.findViewById(R.id.detailsFriendEL), "L码也有");
        waitFor(() -> texts(row(feed, "c7001")).contains("林晓回复张婷: L码也有"));
        // The post already holds two comments, so the new reply lands at index 2. It keeps the
        // replied author's id, and m1 under replyTo.
        JsonObject reply = circle("c7001").getAsJsonArray("comments").get(2).getAsJsonObject();
        assertEquals("zhangting_92", reply.get("replayWxId").getAsString());
        assertEquals("m1", reply.get("replyTo").getAsString());
    }

    @Test
    public void deleteOnTheFeedRemovesThatPost() {
        SFriendCircleListActivity feed = openFeed();
        // Delete first asks in a dialog, and the post goes only after that dialog's confirm button
        // is tapped.
        row(feed, "c7002").findViewById(R.id.tv_delete).performClick();
        idle();
        latestDialog().findViewById(R.id.friendDeleteTV).performClick();
        // The five seeded posts drop to four, and c7005 staying shows that only the tapped post
        // was removed.
        waitFor(() -> posts(feed).size() == 4);
        assertFalse(posts(feed).contains("c7002"));
        assertNull(circle("c7002"));
        assertTrue(posts(feed).contains("c7005"));
    }

    @Test
    public void resendFromTheFailedPostsHeader() {
        SFriendCircleListActivity feed = openFeed();
        // The header is its own list of failed posts. Tapping its first entry opens that post's
        // detail screen, where the resend is done.
        failedPosts(feed).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        FriendCircleDetailActivity detail = startNext(feed, FriendCircleDetailActivity.class);
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("周末店庆，全场九折"));
        click(detail, R.id.againSendRL);
        waitFor(detail::isFinishing);
        // Status 1 is what a post sent at once holds, the same value the composer tests expect.
        assertEquals(1, circle("c7003").get("status").getAsInt());
        // Sent now, it heads the reloaded feed, and the header has gone.
        waitFor(() -> adapter(feed).getHeaderLayoutCount() == 0 && reloaded(feed));
        // c7003 moves from its seeded place to the top, and the other posts keep their order.
        assertEquals(Arrays.asList("c7003", "c7001", "c7004", "c7002", "c7005"), posts(feed));
        assertFalse(texts(row(feed, "c7003")).contains("发送失败,轻触以再次发送"));
    }

    @Test
    public void resendFromAPostRowAfterLoadingMoreShowsEachPostOnce() {
        SFriendCircleListActivity feed = openFeed();
        // The view model is scoped to the feed activity, so this is the same instance the screen
        // observes.
        FriendCircleViewModel model = ViewModelProviders.of(feed).get(FriendCircleViewModel.class);
        List<?> firstPage = model.getFriendCircleList().getValue();
        pullUp(feed);
        // Page 2 is empty: nothing shows, so the test waits for its answer to be delivered.
        waitFor(() -> model.getFriendCircleList().getValue() != firstPage);
        // With an extra page fetched, a resend from the row itself must still reload into a list
        // where each of the five ids appears once.
        row(feed, "c7003").findViewById(R.id.ll_like_comment).performClick();
        waitFor(() -> adapter(feed).getHeaderLayoutCount() == 0 && reloaded(feed));
        assertEquals(Arrays.asList("c7003", "c7001", "c7004", "c7002", "c7005"), posts(feed));
    }

    @Test
    public void playAVideoFromItsPost() {
        SFriendCircleListActivity feed = openFeed();
        row(feed, "c7005").findViewById(R.id.iv_play).performClick();
        idle();
        MediaPlayerActivity player = startNext(feed, MediaPlayerActivity.class);
        JzvdStd video = player.findViewById(R.id.jz_video);
        // The player receives the post's video url unchanged.
        assertEquals("https://shop.example/videos/run.mp4", video.jzDataSource.getCurrentUrl().toString());
    }

    /** The feed holds an answer given after c7003 was resent (which puts it first), or more than one page. */
    private static boolean reloaded(SFriendCircleListActivity feed) {
        // The size differs from SEEDED when a page was appended; otherwise c7003 standing first
        // means the answer after the resend has arrived.
        return posts(feed).size() != SEEDED.size() || posts(feed).get(0).equals("c7003");
    }

    /**
     * Collects each stored like's likeId in stored order. This throws if the post holds no likes
     * array.
     */
    private List<String> likers(String circleId) {
        List<String> out = new ArrayList<>();
        for (JsonElement like : circle(circleId).getAsJsonArray("likes")) {
            out.add(like.getAsJsonObject().get("likeId").getAsString());
        }
        return out;
    }
}
