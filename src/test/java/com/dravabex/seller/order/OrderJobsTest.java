/*
 * Robolectric tests cover the order centre's two tabs, the detail of an order and of a return, the
 * return form, deleting an order and the scanner-fed cart. Most tests reach their screen through
 * helpers that chain one another: orderCentre loads both tabs, firstOrderDetail opens the first
 * confirmed row, askReturn opens the return form from that detail, and scan types a barcode into
 * the scanner and hands back a controller for the cart it opens. storeCart presses next on a cart
 * and returns the loaded result screen. Outcomes are read from the test server's "orders", "quits"
 * and "goods" rows through newestOrder, lineOf, quitOf and stock.
 */
package com.dravabex.seller.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.AppCase;
import com.dravabex.seller.R;
import com.dravabex.seller.android.result.CaptureActivity;
import com.dravabex.seller.order.fragment.CompleteFragment;
import com.dravabex.seller.order.fragment.ExitFragment;
import com.dravabex.seller.user_input.OrderResultActivity;
import com.dravabex.seller.user_input.UserInputActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order centre (home → 订单), an order's and a return's detail, a return, deleting an order, and the cart
 * that a customer's 录单 opens through the scanner, with its amounts, 继续扫码 and the stored order's confirmation.
 */
public class OrderJobsTest extends AppCase {
    /**
     * The three barcodes are typed into the scanner by scan, and nameOf maps each of them to the
     * name its cart row must show.
     */
    private static final String TEE_M = "6901234500127";   // 纯棉宽松圆领T恤 白色 M, 129
    private static final String JEANS = "6901234500219";   // 高腰直筒牛仔裤 浅蓝 27, 359
    private static final String SCARF = "6901234500417";   // 真丝印花丝巾, 259

    @Test
    public void orderCentreListsConfirmedOrdersAndReturns() {
        SOrderListActivity centre = orderCentre();
        List<String> done = texts(rowsOf(centre, CompleteFragment.class));
        // The done tab must list each customer with the amount of that customer's order.
        assertTrue(done.toString(), done.containsAll(Arrays.asList("张婷-常客", "957.00", "李娜", "359.00", "周先生", "299.00")));
        List<String> returns = texts(rowsOf(centre, ExitFragment.class));
        // Index 1 is skipped, so the return row is checked only on its name, the label, the amount
        // and the goods.
        assertEquals("[周先生, 退款¥, 299.00, 运动速干连帽卫衣]", Arrays.asList(returns.get(0), returns.get(2), returns.get(3), returns.get(4)).toString());
    }

    @Test
    public void orderDetailShowsEachFigureOnceWithItsLabel() {
        OrderResultActivity detail = firstOrderDetail();
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("订单详情", "删除订单", "成交订单号：R20240001", "成交门店：星河服饰·滨江店",
                "商品总额：¥957.00", "优惠券：-¥0.00", "订单金额：¥957.00", "张婷", "轻薄羊毛混纺西装外套", "纯棉宽松圆领T恤")));
        // The bare label must not be shown as a text of its own; only the labelled line
        // "成交订单号：R20240001" may appear.
        assertFalse(shown.contains("成交订单号"));
        // 删除订单 is white: the bar behind it is not.
        TextView delete = detail.findViewById(R.id.tv_right);
        int bar = ((ColorDrawable) detail.findViewById(R.id.orderResultTitleBar).getBackground()).getColor();
        // The title text and the bar colour must differ, or the text would not be seen against the
        // bar.
        assertNotEquals(delete.getCurrentTextColor(), bar);
    }

    @Test
    public void deletingAConfirmedOrderRemovesItAndPutsItsStockBack() {
        OrderResultActivity detail = firstOrderDetail();
        click(detail, R.id.tv_right);
        // The confirm dialog's OK button carries out the delete; the dialog's cancel button is not
        // tested.
        latestDialog().findViewById(R.id.tv_ok).performClick();
        waitFor(detail::isFinishing);
        // RESULT_OK tells the screen that opened the detail to reload.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(server.rows("orders").stream().noneMatch(o -> o.get("id").getAsLong() == 6001));
        // Deleting the order puts each line's count back on its sku, so both skus of the order's
        // goods are checked.
        assertEquals(13, stock(3001, 4001));
        assertEquals(27, stock(3002, 4012));
    }

    @Test
    public void returningALineStoresItsAmountAndMarksTheLine() {
        OrderResultActivity detail = firstOrderDetail();
        ExitOrderDetailsActivity form = askReturn(detail);
        ((EditText) form.findViewById(R.id.phoneNumberEt)).setText("600");
        ((EditText) form.findViewById(R.id.noteEt)).setText("颜色不喜欢");
        click(form, R.id.verificationOKBg);
        waitFor(form::isFinishing);
        // quitOf finds the return stored for detail 6101, which is the first line of order 6001.
        JsonObject quit = quitOf(6101);
        // Status 1 is the value the stored return must hold once a valid amount was sent.
        assertEquals(1, quit.get("status").getAsInt());
        assertEquals(600.0, quit.get("amount").getAsDouble(), 0.001);
        assertEquals("颜色不喜欢", quit.get("note").getAsString());
        // The detail reloads with the result the form set: the line shows the returned mark instead of 退货.
        shadowOf(detail).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        RecyclerView lines = detail.findViewById(R.id.orderResultRv);
        // The mark only appears after the detail has reloaded, so the row is laid out afresh on
        // each poll.
        waitFor(() -> layOut(lines).getChildAt(0).findViewById(R.id.orderResultItemExitIV).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, lines.getChildAt(0).findViewById(R.id.orderResultItemExitTv).getVisibility());
    }

    @Test
    public void returnAmountMustBeGivenAndWithinTheLine() {
        ExitOrderDetailsActivity form = askReturn(firstOrderDetail());
        EditText amount = form.findViewById(R.id.phoneNumberEt);
        // Both the empty text and "0" must give the same "金额不能为空" toast and must leave the form
        // open.
        for (String refused : new String[]{"", "0"}) {
            amount.setText(refused);
            click(form, R.id.verificationOKBg);
            // This toast has a custom view, so its text is read from the view rather than through
            // getTextOfLatestToast.
            assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("金额不能为空"));
            assertFalse(form.isFinishing());
        }
        // 800 passes the form's own check, but the server refuses it, so the form finishes with
        // "提交失败".
        amount.setText("800");
        click(form, R.id.verificationOKBg);
        waitFor(form::isFinishing);
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        // After the refused submit, the return is left at status 0 and the line at status 1, the
        // same values it held before.
        assertEquals(0, quitOf(6101).get("status").getAsInt());
        assertEquals(1, lineOf(6001, 6101).get("status").getAsInt());
    }

    @Test
    public void returnDetailFromTheReturnsTab() {
        SOrderListActivity centre = orderCentre();
        rowsOf(centre, ExitFragment.class).getChildAt(0).findViewById(R.id.clickJumpDetails).performClick();
        ExitOrderDetailsActivity detail = startNext(centre, ExitOrderDetailsActivity.class);
        TextView number = detail.findViewById(R.id.orderResultNumber);
        // The order number is filled in once the detail has loaded, so a non-empty number marks
        // the screen as ready.
        waitFor(() -> number.getText().length() > 0);
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("退货详情", "退货单号：Q20240001", "实际退款：299元", "备注：尺码不合适",
                "退货门店：星河服饰·滨江店", "周强", "运动速干连帽卫衣")));
    }

    @Test
    public void scannedLineIsStoredWithTheAmountOfItsCountAndDiscount() {
        Activity customer = openCustomer(signInToMain(), "张婷-常客");
        SInputOrderActivity cart = scan(customer, R.id.mCDetailIOTv, TEE_M).get();
        View line = ((RecyclerView) cart.findViewById(R.id.sInputOrderRv)).getChildAt(0);
        // The row shows the name, the colour and size, and the unit price of the scanned barcode.
        assertTrue(texts(line).toString(), texts(line).containsAll(Arrays.asList("名称：纯棉宽松圆领T恤", "规格： 白色  M", "¥129")));
        ((EditText) line.findViewById(R.id.sInputOrderCount)).setText("3");
        ((EditText) line.findViewById(R.id.sInputOrderDiscount)).setText("0.8");
        // Count 3 at 129 gives 387, and a discount of 0.8 gives 309.60, which is shown with two
        // decimals.
        assertEquals("309.60", ((EditText) line.findViewById(R.id.sInputOrderCountMoney)).getText().toString());
        OrderResultActivity result = storeCart(cart);
        JsonObject stored = newestOrder();
        // The stored order keeps the id 1001 of the customer whose screen started the scan.
        assertEquals(1001, stored.get("consumerId").getAsInt());
        JsonObject det = stored.getAsJsonArray("details").get(0).getAsJsonObject();
        assertEquals(3, det.get("recordNum").getAsInt());
        assertEquals(309.6, det.get("amount").getAsDouble(), 0.001);
        assertTrue(texts(result.getWindow().getDecorView()).contains("订单金额：¥309.60"));
    }

    @Test
    public void storedOrderIsConfirmed() {
        Activity customer = openCustomer(signInToMain(), "张婷-常客");
        OrderResultActivity result = storeCart(scan(customer, R.id.mCDetailIOTv, JEANS).get());
        assertEquals("录入完成", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
        // A freshly stored order is at status 2 until its result screen is confirmed, and
        // confirming it moves the order to status 1.
        assertEquals(2, newestOrder().get("status").getAsInt());
        click(result, R.id.orderResultOK);
        waitFor(result::isFinishing);
        assertEquals("恭喜录单成功，又斩获了一笔业绩", ShadowToast.getTextOfLatestToast());
        assertEquals(1, newestOrder().get("status").getAsInt());
    }

    @Test
    public void continuedScanningAddsToTheCartAndTheNextCartStartsEmpty() {
        Activity customer = openCustomer(signInToMain(), "张婷-常客");
        SInputOrderActivity first = scan(customer, R.id.mCDetailIOTv, TEE_M).get();
        // Continuing from the first cart opens a second cart, which must hold both scanned lines.
        ActivityController<SInputOrderActivity> second = scan(first, R.id.sInputOrderContinueTV, JEANS);
        assertEquals(2, ((RecyclerView) second.get().findViewById(R.id.sInputOrderRv)).getAdapter().getItemCount());
        storeCart(second.get());
        assertEquals(2, newestOrder().getAsJsonArray("details").size());
        // Android destroys the finished cart.
        second.pause().stop().destroy();
        SInputOrderActivity next = scan(customer, R.id.mCDetailIOTv, SCARF).get();
        List<String> shown = texts(next.findViewById(R.id.sInputOrderRv));
        assertTrue(shown.toString(), shown.contains("名称：真丝印花丝巾"));
        // The new cart must show only the third barcode's goods and no line left over from the
        // stored cart.
        assertFalse(shown.toString(), shown.contains("名称：纯棉宽松圆领T恤"));
    }

    @Test
    public void deletedCartLineIsLeftOutOfTheOrder() {
        Activity customer = openCustomer(signInToMain(), "张婷-常客");
        SInputOrderActivity first = scan(customer, R.id.mCDetailIOTv, TEE_M).get();
        SInputOrderActivity cart = scan(first, R.id.sInputOrderContinueTV, JEANS).get();
        RecyclerView rows = cart.findViewById(R.id.sInputOrderRv);
        // Deleting the first line leaves the jeans as the only row, and the stored detail then has
        // goods id 3003.
        rowWith(rows, "名称：纯棉宽松圆领T恤").findViewById(R.id.sInputOrderDelete).performClick();
        assertEquals("[名称：高腰直筒牛仔裤]", texts(layOut(rows)).subList(0, 1).toString());
        assertEquals(1, rows.getAdapter().getItemCount());
        storeCart(cart);
        JsonObject det = newestOrder().getAsJsonArray("details").get(0).getAsJsonObject();
        assertEquals(1, newestOrder().getAsJsonArray("details").size());
        assertEquals(3003, det.get("goodsId").getAsInt());
    }

    @Test
    public void unknownBarcodeClosesTheCartWithNotFound() {
        Activity customer = openCustomer(signInToMain(), "张婷-常客");
        // This barcode matches no goods, so scan returns once the cart is finishing instead of
        // once a line has appeared.
        SInputOrderActivity cart = scan(customer, R.id.mCDetailIOTv, "1234567890123").get();
        assertTrue(cart.isFinishing());
        assertEquals("未找到该商品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cartAmountAndDiscountFollowEachOther() {
        Activity customer = openCustomer(signInToMain(), "张婷-常客");
        SInputOrderActivity cart = scan(customer, R.id.mCDetailIOTv, TEE_M).get();
        View line = ((RecyclerView) cart.findViewById(R.id.sInputOrderRv)).getChildAt(0);
        EditText count = line.findViewById(R.id.sInputOrderCount);
        EditText discount = line.findViewById(R.id.sInputOrderDiscount);
        EditText money = line.findViewById(R.id.sInputOrderCountMoney);
        // With count 2 at 129, the full price of the line is 258.
        count.setText("2");
        // An amount above count × price is refused and put back to the full price.
        money.setText("300");
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        assertEquals("258", money.getText().toString());
        // An amount under it gives the discount: 193.5 / 258 = 0.75.
        money.setText("193.5");
        assertEquals("0.75", discount.getText().toString());
        // A discount above 1 is taken as 1.
        discount.setText("1.5");
        assertEquals("1", discount.getText().toString());
        // A discount capped at 1 gives back the full 258, shown with two decimals.
        assertEquals("258.00", money.getText().toString());
        money.setText("193.5");
        // Setting the amount to 193.5 again makes the discount 0.75, and the stored detail keeps
        // both values.
        storeCart(cart);
        JsonObject det = newestOrder().getAsJsonArray("details").get(0).getAsJsonObject();
        assertEquals(193.5, det.get("amount").getAsDouble(), 0.001);
        assertEquals(0.75, det.get("discount").getAsDouble(), 0.001);
    }

    @Test
    public void cartScannedWithoutACustomerAsksForOne() {
        FragmentActivity main = signInToMain();
        // The scanner opened without a customer hands the cart no customer id.
        SInputOrderActivity cart = scan((CaptureActivity) start(new Intent(main, CaptureActivity.class)), TEE_M).get();
        assertTrue(texts(cart.findViewById(R.id.sInputOrderRv)).contains("名称：纯棉宽松圆领T恤"));
        click(cart, R.id.sInputOrderNextTv);
        // With no customer, next opens the customer entry screen instead of storing the order.
        assertEquals(UserInputActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    /** The order centre from the home tab, both tabs loaded. */
    private SOrderListActivity orderCentre() {
        // Both tabs are loaded before the centre is returned, so each test finds rows in either
        // tab.
        FragmentActivity main = signInToMain();
        click(main, R.id.sHomeOrderBg);
        SOrderListActivity centre = startNext(main, SOrderListActivity.class);
        rowsOf(centre, CompleteFragment.class);
        rowsOf(centre, ExitFragment.class);
        return centre;
    }

    /** The list of the order centre's tab, loaded and laid out. */
    private static RecyclerView rowsOf(FragmentActivity centre, Class<? extends Fragment> tab) {
        // The tab is found by its fragment class among the fragments the centre holds, and its
        // list is found under R.id.recyclerView in the fragment's view.
        for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                RecyclerView list = f.requireView().findViewById(R.id.recyclerView);
                waitFor(() -> list.getAdapter().getItemCount() > 0);
                return layOut(list);
            }
        }
        // Reached only when no fragment of that class has been added.
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /** The newest confirmed order (R20240001, 张婷) opened from the order centre. */
    private OrderResultActivity firstOrderDetail() {
        SOrderListActivity centre = orderCentre();
        // Row 0 of the done tab is the order whose detail the tests expect, order 6001.
        rowsOf(centre, CompleteFragment.class).getChildAt(0).findViewById(R.id.clickJumpDetails).performClick();
        OrderResultActivity detail = startNext(centre, OrderResultActivity.class);
        RecyclerView lines = detail.findViewById(R.id.orderResultRv);
        waitFor(() -> lines.getAdapter().getItemCount() > 0);
        layOut(lines);
        return detail;
    }

    /** 退货 on the detail's first line: the return form it opens. */
    private static ExitOrderDetailsActivity askReturn(OrderResultActivity detail) {
        RecyclerView lines = detail.findViewById(R.id.orderResultRv);
        lines.getChildAt(0).findViewById(R.id.orderResultItemExitTv).performClick();
        // Clicking 退货 does not start the form straight away, so the started intent is polled for
        // before startNext reads it.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        ExitOrderDetailsActivity form = startNext(detail, ExitOrderDetailsActivity.class);
        TextView number = form.findViewById(R.id.orderResultNumber);
        waitFor(() -> number.getText().length() > 0);
        // The title tells the return form apart from a return detail, which uses the same
        // activity.
        assertEquals("退货/售后", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
        return form;
    }

    /** The button opens the scanner; the code typed there opens the cart. */
    private static ActivityController<SInputOrderActivity> scan(Activity from, int button, String code) {
        click(from, button);
        return scan(startNext(from, CaptureActivity.class), code);
    }

    /** The code typed in the scanner opens the cart, laid out once its line came. */
    private static ActivityController<SInputOrderActivity> scan(CaptureActivity scanner, String code) {
        // The scanner's content view holds a form whose first child is the code field and whose
        // second child is the button that submits it.
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(code);
        form.getChildAt(1).performClick();
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(SInputOrderActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ActivityController<SInputOrderActivity> cart = (ActivityController<SInputOrderActivity>) controller(next);
        RecyclerView rows = cart.get().findViewById(R.id.sInputOrderRv);
        // The wait ends either on the scanned goods' row or on the cart closing, which happens for
        // an unknown code.
        waitFor(() -> cart.get().isFinishing() || texts(layOut(rows)).contains(nameOf(code)));
        return cart;
    }

    private static String nameOf(String code) {
        // Any code other than the first two gets the scarf's name, so an unknown code simply never
        // matches a row.
        return code.equals(TEE_M) ? "名称：纯棉宽松圆领T恤" : code.equals(JEANS) ? "名称：高腰直筒牛仔裤" : "名称：真丝印花丝巾";
    }

    /** 下一步 on a cart with its customer: the result screen of the stored order, loaded. */
    private static OrderResultActivity storeCart(SInputOrderActivity cart) {
        click(cart, R.id.sInputOrderNextTv);
        // The cart finishes once the order has been stored, and the result screen it started is
        // then picked up.
        waitFor(cart::isFinishing);
        OrderResultActivity result = startNext(cart, OrderResultActivity.class);
        TextView sum = result.findViewById(R.id.orderResultOrderMoney);
        // The order amount is filled in once the stored order has loaded.
        waitFor(() -> sum.getText().length() > 0);
        return result;
    }

    private JsonObject newestOrder() {
        List<JsonObject> orders = server.rows("orders");
        // The newest order is the last row of the "orders" list.
        return orders.get(orders.size() - 1);
    }

    private JsonObject lineOf(long order, long detail) {
        // The line is found by detailsId inside the order's "details" array.
        for (JsonElement d : row("orders", order).getAsJsonArray("details")) {
            if (d.getAsJsonObject().get("detailsId").getAsLong() == detail) return d.getAsJsonObject();
        }
        throw new AssertionError("no line " + detail);
    }

    private JsonObject quitOf(long detail) {
        for (JsonObject q : server.rows("quits")) {
            if (q.get("recordDetailId").getAsLong() == detail) return q;
        }
        throw new AssertionError("no return of line " + detail);
    }

    private int stock(long goods, long sku) {
        // The stock is read from the sku with that skuId inside the goods row's "skus" array.
        for (JsonElement s : row("goods", goods).getAsJsonArray("skus")) {
            if (s.getAsJsonObject().get("skuId").getAsLong() == sku) return s.getAsJsonObject().get("stock").getAsInt();
        }
        throw new AssertionError("no sku " + sku);
    }
}
