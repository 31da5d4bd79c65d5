/*
 * Builds a one-line cart with no customer through SInputOrderActivity's start and presses next to
 * reach customer entry. Each test picks a customer by search, from the recent list or from the
 * address book, or skips the customer. Each pick is checked against the last row of the orders
 * table and against the result screen that opens. Skipping stores consumerId 0, and the result
 * screen can then set a customer, which updates that same row. The search test covers both a
 * keyword with no match and an empty keyword.
 */
package com.dravabex.seller.user_input;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.AppCase;
import com.dravabex.seller.R;
import com.dravabex.seller.order.SInputOrderActivity;
import com.dravabex.seller.order.entry.OrderEntry;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A cart without a customer (what 闪电开单 opens) goes to 客户录入: a customer by search, from 最近添加 or from
 * 通讯录, or 暂不录入; a stored order without a customer gets one from its result screen.
 */
public class CustomerEntryJobsTest extends AppCase {

    @Test
    public void cartWithoutCustomerOpensCustomerEntry() {
        UserInputActivity entry = customerEntry();
        assertEquals("客户录入", ((TextView) entry.findViewById(R.id.tv_title)).getText().toString());
        List<String> shown = texts(layOut(entry.findViewById(R.id.searchInputRv)));
        // Before any search the list mixes section headers with customers: recent ones under 最近添加,
        // then the address book under 通讯录.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("最近添加", "郑浩", "通讯录", "周先生(周强)")));
    }

    @Test
    public void customerFoundBySearchGetsTheOrder() {
        UserInputActivity entry = customerEntry();
        ((EditText) entry.findViewById(R.id.mSearchInputCE)).setText("李娜");
        click(entry, R.id.mSearchInputSearch);
        RecyclerView rows = entry.findViewById(R.id.searchInputRv);
        // A search answer replaces the sectioned lists, so the 通讯录 header disappearing marks the
        // answer as shown.
        waitFor(() -> !texts(layOut(rows)).contains("通讯录"));
        clickRow(rows, "李娜");
        // Picking the search result stores the order for customer 1002.
        assertStoredFor(entry, 1002);
    }

    @Test
    public void recentCustomerGetsTheOrder() {
        UserInputActivity entry = customerEntry();
        clickRow(entry.findViewById(R.id.searchInputRv), "郑浩");
        assertStoredFor(entry, 1005);
    }

    @Test
    public void addressBookCustomerGetsTheOrder() {
        UserInputActivity entry = customerEntry();
        RecyclerView rows = entry.findViewById(R.id.searchInputRv);
        // 周强 was added long ago: he is only in 通讯录, below the recent ones.
        clickRow(rows, "周先生(周强)");
        // The address-book row stores the order for customer 1003.
        assertStoredFor(entry, 1003);
    }

    @Test
    public void notNowStoresTheOrderWithoutCustomer() {
        OrderResultActivity result = storedWithoutCustomer(customerEntry());
        assertEquals("待录入", ((TextView) result.findViewById(R.id.orderResultUserName)).getText().toString());
        assertEquals(View.VISIBLE, result.findViewById(R.id.orderResultCL).getVisibility());
        // Without a customer the stored order's consumerId is 0.
        assertEquals(0, newestOrder().get("consumerId").getAsInt());
    }

    @Test
    public void pendingOrderGetsItsCustomerFromTheResultScreen() {
        OrderResultActivity result = storedWithoutCustomer(customerEntry());
        click(result, R.id.orderResultUserCL);
        // Tapping the customer area closes the result screen and starts customer entry instead.
        assertTrue(result.isFinishing());
        UserInputActivity entry = startNext(result, UserInputActivity.class);
        RecyclerView rows = entry.findViewById(R.id.searchInputRv);
        waitFor(() -> texts(layOut(rows)).contains("通讯录"));
        clickRow(rows, "李娜");
        // In this flow choosing a customer updates the stored order and closes the entry, rather
        // than storing a new order.
        waitFor(entry::isFinishing);
        assertEquals("修改客户成功", ShadowToast.getTextOfLatestToast());
        // The newest row is still the pending order, now with consumerId 1002.
        assertEquals(1002, newestOrder().get("consumerId").getAsInt());
        // The entry then starts a fresh result screen, which loads the customer's name.
        OrderResultActivity again = startNext(entry, OrderResultActivity.class);
        TextView name = again.findViewById(R.id.orderResultUserName);
        waitFor(() -> name.getText().toString().equals("李娜"));
    }

    @Test
    public void searchWithoutKeywordOrCustomerFindsNobody() {
        UserInputActivity entry = customerEntry();
        EditText field = entry.findViewById(R.id.mSearchInputCE);
        RecyclerView rows = entry.findViewById(R.id.searchInputRv);
        field.setText("不认识的人");
        click(entry, R.id.mSearchInputSearch);
        TextView empty = entry.findViewById(R.id.searchEmpty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("对方不是你的客户\n赶快扫码添加客户微信吧", empty.getText().toString());
        // A keyword with no match empties the list as well as showing the message.
        assertEquals(0, rows.getAdapter().getItemCount());
        // An emptied field searches nothing: it says so and brings the lists back.
        field.setText("");
        click(entry, R.id.mSearchInputSearch);
        // An empty keyword is refused with a toast before any search runs.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        waitFor(() -> texts(layOut(rows)).contains("通讯录"));
        // The test expects 6 order rows at the end, so neither search stored an order.
        assertEquals(6, server.rows("orders").size());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The cart that 闪电开单 opens for 纯棉宽松圆领T恤 白色 M (the intent the dialog builds: one line, no customer),
     * then 下一步: the customer entry with its lists loaded.
     */
    private UserInputActivity customerEntry() {
        FragmentActivity main = signInToMain();
        // Builds the same line that the quick-order dialog builds: goods 3002, SKU 4012, price
        // 129, quantity 1 and discount 1, so the amount is 129 × 1 × 1 = 129.
        OrderEntry line = new OrderEntry();
        line.setGoodsId(3002);
        line.setGoodsNumber("XH-T2302-WH-M");
        line.setGoodsPrice(129);
        line.setRecordNum(1);
        line.setDiscount(1f);
        line.setAmount(129f);
        line.setType(10);
        line.setSkuId(4012);
        line.setGoodsName("纯棉宽松圆领T恤");
        line.getGoodsAttrList().addAll(Arrays.asList("白色", "M"));
        SInputOrderActivity.Companion.start(main, line, "");
        SInputOrderActivity cart = startNext(main, SInputOrderActivity.class);
        RecyclerView lines = cart.findViewById(R.id.sInputOrderRv);
        // The cart is ready once its list shows the single line.
        waitFor(() -> lines.getAdapter().getItemCount() == 1);
        click(cart, R.id.sInputOrderNextTv);
        UserInputActivity entry = startNext(cart, UserInputActivity.class);
        RecyclerView rows = entry.findViewById(R.id.searchInputRv);
        // The 通讯录 header appears only after both lists have loaded, so returning here gives every
        // test loaded rows.
        waitFor(() -> texts(layOut(rows)).contains("通讯录"));
        return entry;
    }


    /** The order was stored for the customer and its result screen opened. */
    private void assertStoredFor(Activity entry, int customer) {
        // A started result screen marks the store as done, so the newest order is read only after
        // it.
        waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        JsonObject stored = newestOrder();
        assertEquals(customer, stored.get("consumerId").getAsInt());
        // The stored line keeps the amount of 129 set on the cart line.
        assertEquals(129, stored.getAsJsonArray("details").get(0).getAsJsonObject().get("amount").getAsInt());
        OrderResultActivity result = startNext(entry, OrderResultActivity.class);
        TextView sum = result.findViewById(R.id.orderResultOrderMoney);
        // The result screen formats the order amount with two decimals.
        waitFor(() -> sum.getText().toString().equals("订单金额：¥129.00"));
        assertEquals("录入完成", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
    }

    /** 暂不录入, then its only row: the result screen of the order stored without a customer, loaded. */
    private OrderResultActivity storedWithoutCustomer(UserInputActivity entry) {
        click(entry, R.id.mUnInputUserCL);
        // Skipping stores the order at once and starts its result screen.
        waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        OrderResultActivity result = startNext(entry, OrderResultActivity.class);
        TextView name = result.findViewById(R.id.orderResultUserName);
        // The name field fills once the result screen's data has loaded.
        waitFor(() -> name.getText().length() > 0);
        return result;
    }

    private JsonObject newestOrder() {
        List<JsonObject> orders = server.rows("orders");
        // Takes the last row as the newest order; an empty table would throw here.
        return orders.get(orders.size() - 1);
    }
}
