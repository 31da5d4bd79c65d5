/*
 * Walks the goods screens reached from the content tab: the list, keyword search, a goods detail
 * and its stores of grass, pictures, descriptions and comments, the lightning-order dialog and the
 * push to a customer. The navigation helpers build on each other: contentTab switches the main
 * screen to the content tab and settles, openGoods goes from there through the list into a loaded
 * detail, and search opens the same list screen by its search entry. pullUp drags the list past
 * its end and waits on the screen's coroutine scope. chip taps an SKU value in the lightning
 * dialog.
 */
package com.dravabex.seller.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravabex.common.base.BaseActivity;
import com.dravabex.seller.AppCase;
import com.dravabex.seller.R;
import com.dravabex.seller.activity.GoodsCommentStoreActivity;
import com.dravabex.seller.activity.GoodsDescStoreActivity;
import com.dravabex.seller.activity.GoodsGrassStoreActivity;
import com.dravabex.seller.activity.GoodsPicStoreActivity;
import com.dravabex.seller.activity.ImagePreviewActivity;
import com.dravabex.seller.customer.ConsumerSelectActivity;
import com.dravabex.seller.friend.SendFriendCircleActivity;
import com.dravabex.seller.order.SInputOrderActivity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods jobs, from the content tab's 商品列表 and 商品搜索. */
public class GoodsJobsTest extends AppCase {

    @Test
    public void goodsListOpensTheDetailOfAGoods() {
        GoodsDetailActivity detail = openGoods(signInToMain(), "轻薄羊毛混纺西装外套");
        List<String> shown = texts(detail.getWindow().getDecorView());
        // The detail must show the price range together with the coupon, picture, description and
        // comment summaries. The shown texts become the failure message.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("699 - 729", "快去一键使用吧，查看(1条)", "查看(3张)",
                "面料：羊毛30% 聚酯纤维70%", "查看(2条)", "版型很好，上身显瘦。")));
    }

    @Test
    public void searchFindsGoodsByKeyword() {
        Activity search = search(signInToMain(), "西装");
        // Only the one goods whose name contains 西装 is listed.
        waitFor(() -> names(search).equals(Arrays.asList("轻薄羊毛混纺西装外套")));
    }

    @Test
    public void searchRules() {
        FragmentActivity main = signInToMain();
        Activity search = search(main, "");
        // An empty keyword is refused by a toast.
        assertEquals("检索内容不能为空", ShadowToast.getTextOfLatestToast());
        type(search, "西装");
        waitFor(() -> names(search).size() == 1);
        // A pull-up under a search goes on with its keyword: nothing more matches.
        pullUp(search);
        assertEquals(Arrays.asList("轻薄羊毛混纺西装外套"), names(search));
        // A search that matches nothing replaces the earlier result with the empty view.
        type(search, "羽绒服");
        waitFor(() -> search.findViewById(R.id.rlEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.refreshLayout).getVisibility());
        // An emptied field is not searched under the last keyword.
        ShadowToast.reset();
        type(search, "");
        assertEquals("检索内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullUpAtTheEndOfTheGoodsListAddsNothing() {
        FragmentActivity main = signInToMain();
        contentTab(main).findViewById(R.id.tvGoodsList).performClick();
        Activity list = startNext(main, GoodsListActivity.class);
        // The unfiltered list shows five goods, and pulling past its end must leave it at five.
        waitFor(() -> names(list).size() == 5);
        pullUp(list);
        assertEquals(5, names(list).size());
    }

    @Test
    public void lightningOrderTakesTheChosenSkuToOrderEntry() {
        GoodsDetailActivity detail = openGoods(signInToMain(), "轻薄羊毛混纺西装外套");
        Dialog dialog = lightningDialog(detail);
        chip(dialog, "黑色");
        // One of two attributes chosen: 去开单 does nothing yet.
        dialog.findViewById(R.id.goodsDialogBt).performClick();
        // With only the colour chosen, 去开单 starts no activity.
        assertNull(shadowOf(detail).getNextStartedActivity());
        chip(dialog, "L");
        dialog.findViewById(R.id.goodsDialogBt).performClick();
        // The order-entry list is laid out before its texts are read. It must hold the goods name
        // and the SKU price 699.
        RecyclerView order = layOut(startNext(detail, SInputOrderActivity.class).findViewById(R.id.sInputOrderRv));
        assertTrue(texts(order).toString(), texts(order).containsAll(Arrays.asList("名称：轻薄羊毛混纺西装外套", "¥699")));
        // The dialog closes once the order screen starts.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lightningOrderAfterDeselectingASizeIsNotPlaced() {
        GoodsDetailActivity detail = openGoods(signInToMain(), "轻薄羊毛混纺西装外套");
        Dialog dialog = lightningDialog(detail);
        chip(dialog, "黑色");
        chip(dialog, "L");
        // Tapping L again takes the size back: no SKU is chosen any more.
        chip(dialog, "L");
        dialog.findViewById(R.id.goodsDialogBt).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        // The dialog stays open for another pick.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void lightningOrderOfOneAttributeGoods() {
        GoodsDetailActivity detail = openGoods(signInToMain(), "真丝印花丝巾");
        Dialog dialog = lightningDialog(detail);
        // This goods has a single attribute, so one chip is enough to start order entry.
        chip(dialog, "花卉");
        dialog.findViewById(R.id.goodsDialogBt).performClick();
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(SInputOrderActivity.class.getName(), order.getComponent().getClassName());
    }

    @Test
    public void grassStoreUseOpensAPostOfTheGrass() {
        GoodsDetailActivity detail = openGoods(signInToMain(), "纯棉宽松圆领T恤");
        // grassStore waits until the store shows exactly one row.
        Activity store = grassStore(detail, 1);
        View row = layOut(store.findViewById(R.id.recycler_view)).getChildAt(0);
        // Another assistant's grass: no 删除.
        assertEquals(View.GONE, row.findViewById(R.id.tv_delete).getVisibility());
        row.findViewById(R.id.tv_use).performClick();
        // 使用 opens the post composer filled with the grass text.
        Activity post = startNext(store, SendFriendCircleActivity.class);
        assertTrue(texts(post.getWindow().getDecorView()).contains("基础白T，怎么搭都好看。"));
    }

    @Test
    public void grassStoreAuthorDeletesOwnGrass() {
        GoodsDetailActivity detail = openGoods(signInToMain(), "轻薄羊毛混纺西装外套");
        Activity store = grassStore(detail, 1);
        View delete = layOut(store.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.tv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The row leaves the store, and the loop below checks that the server no longer holds feed
        // 5001.
        waitFor(() -> ((RecyclerView) store.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 0);
        for (JsonObject feed : server.rows("feeds")) assertTrue(feed.get("id").getAsLong() != 5001);
        // The detail reloads: its grass part is empty now.
        waitFor(() -> detail.findViewById(R.id.tvGrassEmpty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pictureStorePreviewPagesAndSaves() {
        GoodsDetailActivity detail = openGoods(signInToMain(), "轻薄羊毛混纺西装外套");
        click(detail, R.id.tvToPictures);
        Activity store = startNext(detail, GoodsPicStoreActivity.class);
        RecyclerView pictures = store.findViewById(R.id.recycler_view);
        waitFor(() -> pictures.getAdapter().getItemCount() == 3);
        layOut(pictures).getChildAt(0).findViewById(R.id.iv_image).performClick();
        ImagePreviewActivity preview = startNext(store, ImagePreviewActivity.class);
        ((ViewPager) preview.findViewById(R.id.viewPager)).setCurrentItem(1);
        assertTrue(texts(preview.findViewById(R.id.titleBar)).contains("2/3"));
        click(preview, R.id.tvSaveImage);
        // The save result comes as a toast that appears later, so the test waits for it.
        waitFor(() -> "图片保存成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void descriptionStoreListsTheGoodsTexts() {
        GoodsDetailActivity detail = openGoods(signInToMain(), "轻薄羊毛混纺西装外套");
        click(detail, R.id.tvToDescriptions);
        Activity store = startNext(detail, GoodsDescStoreActivity.class);
        RecyclerView rows = store.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertTrue(texts(layOut(rows)).contains("版型：修身，建议选常穿尺码"));
    }

    @Test
    public void commentStoreListsTheGoodsComments() {
        GoodsDetailActivity detail = openGoods(signInToMain(), "轻薄羊毛混纺西装外套");
        click(detail, R.id.tvToEvaluations);
        Activity store = startNext(detail, GoodsCommentStoreActivity.class);
        RecyclerView rows = store.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertTrue(texts(layOut(rows)).containsAll(Arrays.asList("颜色和图片一致。", "版型很好，上身显瘦。")));
    }

    @Test
    public void pushToCustomerSendsTheGoodsToTheirChat() {
        GoodsDetailActivity detail = openGoods(signInToMain(), "真丝印花丝巾");
        // tv_right on the detail starts the customer picker. Ticking 李娜 and confirming the send
        // dialog finishes the picker with a success toast.
        click(detail, R.id.tv_right);
        Activity select = startNext(detail, ConsumerSelectActivity.class);
        RecyclerView customers = select.findViewById(R.id.recycler_view_all);
        waitFor(() -> texts(layOut(customers)).contains("李娜"));
        rowWith(customers, "李娜").findViewById(R.id.iv_select).performClick();
        click(select, R.id.tv_ok);
        latestDialog().findViewById(R.id.tv_send).performClick();
        waitFor(select::isFinishing);
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ the way there

    /** The content tab of the main screen. */
    public static View contentTab(FragmentActivity main) {
        main.findViewById(R.id.mainTabGrass).performClick();
        // The tab loads its feed several times on show; a filter chosen before those answers come is overwritten by them.
        settle();
        // The tab's fragment is matched by simple class name, and its root view is returned.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass().getSimpleName().equals("SGrassFragment")) return fragment.getView();
        }
        throw new AssertionError("no content tab");
    }

    /** Content tab → 商品列表 → the goods of this name → its detail, loaded. */
    public static GoodsDetailActivity openGoods(FragmentActivity main, String name) {
        contentTab(main).findViewById(R.id.tvGoodsList).performClick();
        Activity list = startNext(main, GoodsListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The rows are laid out on each poll so a row with the name exists to click.
        waitFor(() -> texts(layOut(rows)).contains(name));
        rowWith(rows, name).performClick();
        GoodsDetailActivity detail = startNext(list, GoodsDetailActivity.class);
        // The detail counts as loaded once its name view shows the name.
        waitFor(() -> texts(detail.findViewById(R.id.tvGoodsName)).contains(name));
        return detail;
    }

    /** Content tab → 商品搜索, searching for the keyword. */
    private static Activity search(FragmentActivity main, String keyword) {
        contentTab(main).findViewById(R.id.tvGoodsSearch).performClick();
        // Search opens the same list screen as 商品列表.
        Activity search = startNext(main, GoodsListActivity.class);
        type(search, keyword);
        return search;
    }

    private static void type(Activity search, String keyword) {
        ((EditText) search.findViewById(R.id.etSearch)).setText(keyword);
        // tvSearch searches with whatever the field holds, empty included.
        click(search, R.id.tvSearch);
    }

    /** The goods names the list shows. */
    private static List<String> names(Activity list) {
        // Only laid-out children are read, so this lists the rows on screen rather than every
        // adapter item.
        RecyclerView rows = layOut(list.findViewById(R.id.recyclerView));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) out.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        return out;
    }

    /** Drags the list up past its end for the next page and waits until the answer is in. */
    private static void pullUp(Activity list) {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Scrolling to the last item first puts the list at its end, so the drag pulls for more
        // instead of scrolling.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        idle();
        SmartRefreshLayout layout = list.findViewById(R.id.refreshLayout);
        // The drag starts mid-width at 80% of the height and moves up 20 px a step: DOWN at step
        // 0, MOVE for steps 1 to 9 and UP at step 10, 200 px in all.
        float x = layout.getWidth() / 2f, y = layout.getHeight() * 0.8f;
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y - step * 20, 0);
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
        // The layout must have left its None state, which shows the drag registered. The state
        // name is the failure message.
        assertTrue(layout.getState().toString(), layout.getState() != RefreshState.None);
        // The layout has no footer to finish, so the screen's request itself is waited for.
        try {
            // mainScope is read from BaseActivity by reflection. The children of its Job are the
            // screen's running coroutines, so none left means the page answer is in.
            Field scope = BaseActivity.class.getDeclaredField("mainScope");
            scope.setAccessible(true);
            Job requests = ((CoroutineScope) scope.get(list)).getCoroutineContext().get(Job.Key);
            waitFor(() -> !requests.getChildren().iterator().hasNext());
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test instead of skipping the wait.
            throw new AssertionError(e);
        }
    }

    private static Activity grassStore(GoodsDetailActivity detail, int rows) {
        click(detail, R.id.tvToGrass);
        Activity store = startNext(detail, GoodsGrassStoreActivity.class);
        // The store counts as loaded once it holds exactly the expected number of rows.
        waitFor(() -> ((RecyclerView) store.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == rows);
        return store;
    }

    private static Dialog lightningDialog(GoodsDetailActivity detail) {
        click(detail, R.id.tvInputOrder);
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Taps the SKU chip of this value in the dialog. */
    private static void chip(Dialog dialog, String value) {
        RecyclerView attrs = layOut(dialog.findViewById(R.id.goodsDialogListRv));
        // Each attribute row holds its own chip list. The first chip whose texts contain the value
        // is tapped, and the search stops there.
        for (int i = 0; i < attrs.getChildCount(); i++) {
            RecyclerView chips = attrs.getChildAt(i).findViewById(R.id.goodsListColorRv);
            for (int j = 0; j < chips.getChildCount(); j++) {
                if (texts(chips.getChildAt(j)).contains(value)) {
                    chips.getChildAt(j).performClick();
                    idle();
                    return;
                }
            }
        }
        // A value found in no attribute row fails the test.
        throw new AssertionError("no chip " + value);
    }
}
