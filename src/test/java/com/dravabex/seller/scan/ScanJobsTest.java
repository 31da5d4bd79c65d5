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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning a barcode (through the scanner stand-in) into a customer's new order and into an order being edited. */
public class ScanJobsTest extends AppCase {

    @Test
    public void scanFromCustomerDetailEntersHerOrder() {
        FragmentActivity main = signInToMain();
        click(main, R.id.mainTabCustomer);
        RecyclerView customers = main.findViewById(R.id.customRecyclerView);
        waitFor(() -> texts(layOut(customers)).contains("李娜"));
        clickRow(customers, "李娜");
        ConsumerDetailActivity detail = startNext(main, ConsumerDetailActivity.class);
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("李娜"));

        click(detail, R.id.mCDetailIOTv);
        CaptureActivity scanner = startNext(detail, CaptureActivity.class);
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
        FragmentActivity main = signInToMain();
        UpdateOrderActivity.Companion.start(main, 6001L, 1);
        UpdateOrderActivity edit = startNext(main, UpdateOrderActivity.class);
        RecyclerView lines = edit.findViewById(R.id.recyclerView);
        waitFor(() -> lines.getAdapter().getItemCount() == 3);
        layOut(lines).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_scan_goods).performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        CaptureActivity scanner = (CaptureActivity) start(started.intent);
        // Started for a result: Android tells the scanner its caller.
        shadowOf(scanner).setCallingActivity(edit.getComponentName());
        scan(scanner, "6901234500318");
        shadowOf(edit).receiveResult(scanner.getIntent(), Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        waitFor(() -> lines.getAdapter().getItemCount() == 4);
        assertTrue(texts(layOut(lines).findViewHolderForAdapterPosition(2).itemView).contains("售价：¥299"));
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
