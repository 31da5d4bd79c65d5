/*
 * Drives the main screen's content tab under Robolectric: each test signs in, waits until the
 * feed's adapter holds an exact number of rows, then taps filters, rows or row controls and checks
 * the next started screen or the server's rows. The helpers share one path. They find the tab
 * through contentTab, wait on the adapter count, lay the RecyclerView out so its child views
 * exist, and search those children with a predicate. Tests that need a link or video row first set
 * the source filter to 所有, which grows the feed from two rows to four.
 */
package com.dravabex.seller.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravabex.seller.AppCase;
import com.dravabex.seller.R;
import com.dravabex.seller.activity.MediaPlayerActivity;
import com.dravabex.seller.activity.SendFriendLinkActivity;
import com.dravabex.seller.activity.WebViewActivity;
import com.dravabex.seller.friend.SendFriendCircleActivity;
import com.dravabex.seller.goods.GoodsDetailActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.Predicate;

import static com.dravabex.seller.goods.GoodsJobsTest.contentTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The content tab of the main screen: the grass feed, its filters, and what a feed row offers. */
public class ContentTabTest extends AppCase {
    /**
     * The image post's text; tests pick its row by whether the row's texts contain this exact
     * string.
     */
    private static final String SUIT = "秋季通勤必备，一件西装搞定全天造型。";

    @Test
    public void feedShowsTheMonthsCreatedGrass() {
        RecyclerView feed = feed(signInToMain(), 2);
        // containsAll ignores the order of the rows and any other texts the rows show.
        assertTrue(texts(feed).containsAll(Arrays.asList(SUIT, "基础白T，怎么搭都好看。", "货号：XH-W2301")));
    }

    @Test
    public void filtersChooseTheFeedAndADayWithoutGrassShowsEmpty() {
        FragmentActivity main = signInToMain();
        RecyclerView feed = feed(main, 2);
        // Waiting for exactly four rows keeps the next steps from acting on the feed before the
        // reloaded list arrives.
        choose(main, R.id.tvForwardedCL, "所有");
        waitFor(() -> feed.getAdapter().getItemCount() == 4);
        // With the day filter the feed has no rows, so the tab must swap the list for the empty
        // view rather than show an empty list.
        choose(main, R.id.tvDateCL, "日");
        View tab = contentTab(main);
        waitFor(() -> tab.findViewById(R.id.mGrassEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, feed.getVisibility());
    }

    @Test
    public void feedGoodsOpensItsDetail() {
        FragmentActivity main = signInToMain();
        // The click goes to the row's image area, not the row itself, and must start the goods
        // detail screen.
        row(feed(main, 2), r -> texts(r).contains(SUIT)).findViewById(R.id.grassImageCl).performClick();
        GoodsDetailActivity detail = startNext(main, GoodsDetailActivity.class);
        // The goods name is filled in after the detail screen loads, so the check waits rather
        // than asserting at once.
        waitFor(() -> texts(detail.findViewById(R.id.tvGoodsName)).contains("轻薄羊毛混纺西装外套"));
    }

    @Test
    public void forwardingAnImagePostSendsItToTheFriendCircle() {
        FragmentActivity main = signInToMain();
        // 5001 is the image post's id in the server's feeds table; forward checks that its
        // usetimes rises by one.
        forward(main, row(feed(main, 2), r -> texts(r).contains(SUIT)), SendFriendCircleActivity.class, SUIT, 5001);
    }

    @Test
    public void forwardingALinkPostSendsItToTheFriendCircle() {
        FragmentActivity main = signInToMain();
        RecyclerView feed = feed(main, 2);
        choose(main, R.id.tvForwardedCL, "所有");
        waitFor(() -> feed.getAdapter().getItemCount() == 4);
        // A link row is recognised by having a grassLinkTv view, and its forward goes to the link
        // composer instead of the circle composer.
        forward(main, row(feed, r -> r.findViewById(R.id.grassLinkTv) != null), SendFriendLinkActivity.class, "牛仔裤的五种穿法", 5003);
    }

    @Test
    public void forwardingAVideoPostSendsItToTheFriendCircle() {
        FragmentActivity main = signInToMain();
        RecyclerView feed = feed(main, 2);
        choose(main, R.id.tvForwardedCL, "所有");
        waitFor(() -> feed.getAdapter().getItemCount() == 4);
        // A video row is recognised by its play button; unlike a link row it forwards through the
        // same composer as an image post.
        forward(main, row(feed, r -> r.findViewById(R.id.grassVideoPlay) != null), SendFriendCircleActivity.class, "卫衣上身效果", 5004);
    }

    @Test
    public void linkPostOpensItsPage() {
        FragmentActivity main = signInToMain();
        RecyclerView feed = feed(main, 2);
        choose(main, R.id.tvForwardedCL, "所有");
        waitFor(() -> feed.getAdapter().getItemCount() == 4);
        // Tapping the link's content area opens the web page, whose view tree must show the post's
        // title.
        row(feed, r -> r.findViewById(R.id.grassLinkTv) != null).findViewById(R.id.grassLinkContentRv).performClick();
        Activity page = startNext(main, WebViewActivity.class);
        assertTrue(texts(page.getWindow().getDecorView()).contains("牛仔裤的五种穿法"));
    }

    @Test
    public void videoPostPlaysItsVideo() {
        FragmentActivity main = signInToMain();
        RecyclerView feed = feed(main, 2);
        choose(main, R.id.tvForwardedCL, "所有");
        waitFor(() -> feed.getAdapter().getItemCount() == 4);
        row(feed, r -> r.findViewById(R.id.grassVideoPlay) != null).findViewById(R.id.grassVideoPlay).performClick();
        Activity player = startNext(main, MediaPlayerActivity.class);
        // The player is checked only for staying open once started.
        assertFalse(player.isFinishing());
    }

    @Test
    public void thumbnailViewerPagesSavesAndClosesOntoThePagedThumbnail() throws Exception {
        FragmentActivity main = signInToMain();
        // The thumbnail grid inside the image post's row; tapping its first child opens the viewer
        // dialog.
        RecyclerView thumbnails = row(feed(main, 2), r -> texts(r).contains(SUIT)).findViewById(R.id.grassApContentRv);
        thumbnails.getChildAt(0).performClick();
        Dialog viewer = latestDialog();
        assertTrue(viewer.isShowing());
        ViewPager pager = find(viewer.getWindow().getDecorView(), ViewPager.class, null);
        // Page index 1 is the second of two, so the counter must read "2/2"; idle lets the
        // page-change callback run first.
        pager.setCurrentItem(1);
        idle();
        assertTrue(texts(viewer.getWindow().getDecorView()).contains("2/2"));
        // Closed now, it shrinks back onto the second thumbnail (the popup behind the pager's adapter).
        Field popup = pager.getAdapter().getClass().getDeclaredField("this$0");
        popup.setAccessible(true);
        Field src = popup.getType().getDeclaredField("srcView");
        src.setAccessible(true);
        assertSame(thumbnails.getChildAt(1), src.get(popup.get(pager.getAdapter())));
        find(viewer.getWindow().getDecorView(), TextView.class, "保存").performClick();
        // Saving ends with a toast, and the wait allows it to come after the click returns.
        waitFor(() -> "已保存到相册！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void closingTheMainScreenWhileTheFeedLoadsIsQuiet() {
        Activity login = launch();
        // Signing in from the login screen, then waiting for it to finish, ensures the main
        // screen's intent has been recorded before it is read.
        signIn(login, requestCode(login));
        waitFor(login::isFinishing);
        // A controller instead of a started activity lets the test drive the main screen's
        // lifecycle by hand.
        ActivityController<? extends Activity> main = controller(shadowOf(login).getNextStartedActivity());
        click(main.get(), R.id.mainTabGrass);
        // The calls follow Android's order of pause, stop, destroy, and they come before settle,
        // so the feed's answers can only arrive after destroy.
        main.pause().stop().destroy();
        // The feed's answers come in after the screen is gone: nothing may throw on them.
        settle();
    }

    // ------------------------------------------------------------------ the way there

    /** The content tab's feed once it holds this many rows, laid out. */
    private static RecyclerView feed(FragmentActivity main, int rows) {
        RecyclerView feed = contentTab(main).findViewById(R.id.recyclerView);
        waitFor(() -> feed.getAdapter().getItemCount() == rows);
        // Laying the list out creates its child views; without it getChildCount is zero and row
        // finds nothing.
        return layOut(feed);
    }

    /**
     * Only laid-out children are searched, so a row that lies outside the laid-out area cannot
     * match. The first match wins.
     */
    private static View row(RecyclerView feed, Predicate<View> which) {
        layOut(feed);
        for (int i = 0; i < feed.getChildCount(); i++) {
            if (which.test(feed.getChildAt(i))) return feed.getChildAt(i);
        }
        // A missing row fails the test at once instead of yielding null.
        throw new AssertionError("no such row");
    }

    /** Opens a filter panel, which hides the tab bar, and picks the option. */
    private static void choose(FragmentActivity main, int panel, String option) {
        View tab = contentTab(main);
        tab.findViewById(panel).performClick();
        idle();
        // The panel must be open and the tab bar hidden before an option is picked, and after the
        // pick the reverse must hold.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.chooseGrassCL).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mainTabLL).getVisibility());
        // Options are matched by their text in the panel's list.
        row(tab.findViewById(R.id.chooseGrassRv), r -> texts(r).contains(option)).performClick();
        idle();
        assertEquals(View.GONE, tab.findViewById(R.id.chooseGrassCL).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainTabLL).getVisibility());
    }

    /** 转发 on the row, the post screen it opens showing the text, 发朋友圈 there. */
    private void forward(FragmentActivity main, View row, Class<? extends Activity> screen, String text, long feedId) {
        // Both counts are taken before the tap so the checks below compare against them and not
        // against fixed numbers.
        int circles = server.rows("circles").size();
        int used = row("feeds", feedId).get("usetimes").getAsInt();
        row.findViewById(R.id.grassApFriendCL).performClick();
        Activity post = startNext(main, screen);
        assertTrue(texts(post.getWindow().getDecorView()).contains(text));
        click(post, R.id.tv_right);
        // 发表 opens a bottom sheet; its tv_send is the 发朋友圈 choice that publishes.
        latestDialog().findViewById(R.id.tv_send).performClick();
        // The usetimes check waits on the new circle, so it reads the feeds row only after the
        // send has finished.
        waitFor(() -> server.rows("circles").size() == circles + 1);
        assertEquals(used + 1, row("feeds", feedId).get("usetimes").getAsInt());
    }

}
