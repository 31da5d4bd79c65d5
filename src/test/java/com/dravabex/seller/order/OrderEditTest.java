/*
 * Robolectric tests drive the order edit screen for order 6001. Each test opens the screen through
 * editFirstOrder, acts on its rows or on a screen it starts, and then checks either what is shown
 * or the order row the test server holds afterwards. A picker started for a result is finished by
 * the code under test, and its result is handed back by hand through receiveResult so that the
 * edit screen receives it. A save is confirmed by waiting for the edit screen to finish and then
 * reading the stored row.
 */
package com.dravabex.seller.order;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.AppCase;
import com.dravabex.seller.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order edit screen (修改录单) with its customer choice and goods search. Nothing in the app opens it; it is
 * started from the intent of its own start(), for order R20240001.
 */
public class OrderEditTest extends AppCase {

    @Test
    public void orderEditShowsItsLinesAndSavesAnotherCustomer() {
        UpdateOrderActivity edit = editFirstOrder();
        List<String> lines = texts(edit.findViewById(R.id.recyclerView));
        // Both goods names must be among the row texts, and the whole list is the failure message,
        // so a miss shows what was there instead.
        assertTrue(lines.toString(), lines.contains("名称：轻薄羊毛混纺西装外套") && lines.contains("名称：纯棉宽松圆领T恤"));
        click(edit, R.id.tvCustomerReselect);
        OrderConsumerSelectActivity select = startNext(edit, OrderConsumerSelectActivity.class);
        RecyclerView recent = select.findViewById(R.id.recycler_view_recent);
        // The recent customers arrive after the picker opens, so the row is only looked up once
        // that name has been laid out.
        waitFor(() -> texts(layOut(recent)).contains("李娜"));
        // The row is found by its text and then turned into an adapter position, because tap works
        // by position.
        tap(recent, recent.getChildAdapterPosition(rowWith(recent, "李娜")));
        assertTrue(select.isFinishing());
        // The picker's own start intent and its result intent are passed, so the edit screen can
        // match the result to the request it made.
        shadowOf(edit).receiveResult(select.getIntent(), Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertTrue(texts(edit.findViewById(R.id.tvCustomerName)).contains("李娜"));
        click(edit, R.id.tvSave);
        waitFor(edit::isFinishing);
        assertEquals("修改订单成功", ShadowToast.getTextOfLatestToast());
        // The saved order carries the picked customer's id, 1002, in place of the customer it was
        // loaded with.
        assertEquals(1002, row("orders", 6001).get("consumerId").getAsInt());
    }

    @Test
    public void goodsSearchHandsThePickBackToTheOrderEdit() {
        UpdateOrderActivity edit = editFirstOrder();
        RecyclerView rows = edit.findViewById(R.id.recyclerView);
        // Child 2 is the add row that follows the order's two lines, and its search entry opens
        // the goods search.
        rows.getChildAt(2).findViewById(R.id.tv_search_goods).performClick();
        OrderGoodsSearchActivity search = startNext(edit, OrderGoodsSearchActivity.class);
        // Started for a result, as Android starts it.
        shadowOf(search).setCallingActivity(edit.getComponentName());
        RecyclerView found = search.findViewById(R.id.recyclerViewSearch);
        // Both the recent-goods block and the nine unfiltered results must be shown first, so the
        // later count of 2 cannot be read from the initial load.
        waitFor(() -> search.findViewById(R.id.llRecentGoods).getVisibility() == View.VISIBLE && found.getAdapter().getItemCount() == 9);
        ((EditText) search.findViewById(R.id.etOrderSearch)).setText("牛仔");
        click(search, R.id.tvOrderSearch);
        waitFor(() -> found.getAdapter().getItemCount() == 2);
        // The first of the two matches is picked; picking it is expected to finish the search
        // screen at once.
        layOut(found).getChildAt(0).performClick();
        assertTrue(search.isFinishing());
        shadowOf(edit).receiveResult(search.getIntent(), Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertTrue(texts(layOut(rows)).contains("名称：高腰直筒牛仔裤"));
        click(edit, R.id.tvSave);
        waitFor(edit::isFinishing);
        // The picked goods joins the two loaded lines, so the saved order has three details.
        assertEquals(3, row("orders", 6001).getAsJsonArray("details").size());
    }

    @Test
    public void emptiedGoodsSearchIsRefused() {
        UpdateOrderActivity edit = editFirstOrder();
        ((RecyclerView) edit.findViewById(R.id.recyclerView)).getChildAt(2).findViewById(R.id.tv_search_goods).performClick();
        OrderGoodsSearchActivity search = startNext(edit, OrderGoodsSearchActivity.class);
        RecyclerView found = search.findViewById(R.id.recyclerViewSearch);
        waitFor(() -> found.getAdapter().getItemCount() == 9);
        EditText field = search.findViewById(R.id.etOrderSearch);
        field.setText("牛仔");
        click(search, R.id.tvOrderSearch);
        waitFor(() -> found.getAdapter().getItemCount() == 2);
        // Clearing the field after a search that succeeded must still be refused; the toast is the
        // only outcome checked.
        field.setText("");
        click(search, R.id.tvOrderSearch);
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zeroDiscountKeepsTheOrderFromSaving() {
        UpdateOrderActivity edit = editFirstOrder();
        RecyclerView rows = edit.findViewById(R.id.recyclerView);
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_discount)).setText("0");
        click(edit, R.id.tvSave);
        // settle is used here rather than waiting for the screen to finish, because the screen is
        // expected to stay open.
        settle();
        assertFalse(edit.isFinishing());
        // The refusal appears as text inside the list rows, not as a toast.
        assertTrue(texts(layOut(rows)).contains("请输入正确的折扣"));
    }

    // ------------------------------------------------------------------ helpers

    /** The edit screen of R20240001 (6001), loaded: its two lines and the add row. */
    private UpdateOrderActivity editFirstOrder() {
        FragmentActivity main = signInToMain();
        // The screen is started through its companion start with order id 6001 and 1, and
        // startNext picks up the intent that this call left on main.
        UpdateOrderActivity.Companion.start(main, 6001L, 1);
        UpdateOrderActivity edit = startNext(main, UpdateOrderActivity.class);
        RecyclerView rows = edit.findViewById(R.id.recyclerView);
        // Three items means the order's two lines plus the add row; layOut then gives real row
        // views for getChildAt.
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        layOut(rows);
        return edit;
    }
}
