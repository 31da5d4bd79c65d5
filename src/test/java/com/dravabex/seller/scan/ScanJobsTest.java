package com.dravabex.seller.scan;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.AppCase;
import com.dravabex.seller.R;
import com.dravabex.seller.android.result.CaptureActivity;
import com.dravabex.seller.customer.ConsumerDetailActivity;
import com.dravabex.seller.order.SInputOrderActivity;
import com.dravabex.seller.order.UpdateOrderActivity;
import com.dravabex.seller.user_input.OrderResultActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning a barcode (through the scanner stand-in) into a customer's new order and into an order being edited. */
public class ScanJobsTest extends AppCase {

    @Test
    public void scanFromCustomerDetailEntersHerOrder() {
        CaptureActivity scanner = scannerFromCustomerDetail(signInToMain(), "李娜");
        scan(scanner, "6901234500219");
        SInputOrderActivity order = startNext(scanner, SInputOrderActivity.class);
        RecyclerView lines = order.findViewById(R.id.sInputOrderRv);
        waitFor(() -> texts(layOut(lines)).toString().contains("高腰直筒牛仔裤"));

        int before = server.rows("orders").size();
        click(order, R.id.sInputOrderNextTv);
        waitFor(order::isFinishing);
        assertEquals(OrderResultActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        List<JsonObject> orders = server.rows("orders");
        assertEquals(before + 1, orders.size());
        JsonObject stored = orders.get(before);
        assertEquals(1002, stored.get("consumerId").getAsLong());
        JsonObject line = stored.getAsJsonArray("details").get(0).getAsJsonObject();
        assertEquals(3003, line.get("goodsId").getAsLong());
    }

    @Test
    public void scanAddsALineToTheOrderBeingEdited() {
        UpdateOrderActivity edit = editOrder(signInToMain(), 6001L);
        RecyclerView lines = edit.findViewById(R.id.recyclerView);
        CaptureActivity scanner = scannerFromEdit(edit);
        scan(scanner, "6901234500318");
        shadowOf(edit).receiveResult(scanner.getIntent(), Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        waitFor(() -> lines.getAdapter().getItemCount() == 4);
        assertTrue(texts(layOut(lines).findViewHolderForAdapterPosition(2).itemView).contains("售价：¥299"));
    }

    /** An unknown barcode adds no line: the customer's new order closes, the order being edited keeps its lines. */
    @Test
    public void unknownBarcodeAddsNothing() {
        FragmentActivity main = signInToMain();
        CaptureActivity scanner = scannerFromCustomerDetail(main, "李娜");
        scan(scanner, "6900000000000");
        SInputOrderActivity order = startNext(scanner, SInputOrderActivity.class);
        waitFor(order::isFinishing);
        assertEquals("未找到该商品", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        UpdateOrderActivity edit = editOrder(main, 6001L);
        scanner = scannerFromEdit(edit);
        scan(scanner, "6900000000000");
        shadowOf(edit).receiveResult(scanner.getIntent(), Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        waitFor(() -> "未找到该商品".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, ((RecyclerView) edit.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** The customer tab's row, her detail, then its 录入订单: the scanner, told her id. */
    private static CaptureActivity scannerFromCustomerDetail(FragmentActivity main, String name) {
        click(main, R.id.mainTabCustomer);
        RecyclerView customers = main.findViewById(R.id.customRecyclerView);
        waitFor(() -> texts(layOut(customers)).contains(name));
        clickRow(customers, name);
        ConsumerDetailActivity detail = startNext(main, ConsumerDetailActivity.class);
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains(name));
        click(detail, R.id.mCDetailIOTv);
        return startNext(detail, CaptureActivity.class);
    }

    /** The order edit screen (nothing in the app opens it; its own start), with the order's lines loaded. */
    private static UpdateOrderActivity editOrder(FragmentActivity main, long recordId) {
        UpdateOrderActivity.Companion.start(main, recordId, 1);
        UpdateOrderActivity edit = startNext(main, UpdateOrderActivity.class);
        RecyclerView lines = edit.findViewById(R.id.recyclerView);
        waitFor(() -> lines.getAdapter().getItemCount() == 3);
        return edit;
    }

    /** The add row's 扫码: the scanner, started for a result. */
    private static CaptureActivity scannerFromEdit(UpdateOrderActivity edit) {
        RecyclerView lines = edit.findViewById(R.id.recyclerView);
        layOut(lines).findViewHolderForAdapterPosition(lines.getAdapter().getItemCount() - 1).itemView
                .findViewById(R.id.tv_scan_goods).performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        CaptureActivity scanner = (CaptureActivity) start(started.intent);
        // Started for a result: Android tells the scanner its caller.
        shadowOf(scanner).setCallingActivity(edit.getComponentName());
        return scanner;
    }

    /** Types the code into the scanner stand-in and confirms, as a scan hands it on. */
    private static void scan(CaptureActivity scanner, String code) {
        ViewGroup root = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(code);
        root.getChildAt(1).performClick();
        idle();
        assertTrue(scanner.isFinishing());
    }
}
