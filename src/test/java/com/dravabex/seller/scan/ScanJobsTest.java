package com.dravabex.seller.scan;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.AppCase;
import com.dravabex.seller.R;
import com.dravabex.seller.android.result.CaptureActivity;
import com.dravabex.seller.order.UpdateOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scanning a barcode (through the scanner stand-in) into an order being edited. Scanning into a customer's
 * new order from her detail is order entry's job, tested in order/OrderJobsTest.
 */
public class ScanJobsTest extends AppCase {

    @Test
    public void scanAddsALineToTheOrderBeingEdited() {
        UpdateOrderActivity edit = editOrder(signInToMain(), 6001L);
        RecyclerView lines = edit.findViewById(R.id.recyclerView);
        CaptureActivity scanner = scannerFromEdit(edit);
        scan(scanner, "6901234500318");
        shadowOf(edit).receiveResult(scanner.getIntent(), Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        waitFor(() -> lines.getAdapter().getItemCount() == 4);
        List<String> added = texts(layOut(lines).findViewHolderForAdapterPosition(2).itemView);
        assertTrue(added.toString(), added.containsAll(Arrays.asList("名称：运动速干连帽卫衣", "售价：¥299")));
    }

    /** An unknown barcode adds no line to the order being edited. */
    @Test
    public void unknownBarcodeAddsNoLineToTheOrder() {
        UpdateOrderActivity edit = editOrder(signInToMain(), 6001L);
        CaptureActivity scanner = scannerFromEdit(edit);
        scan(scanner, "6900000000000");
        shadowOf(edit).receiveResult(scanner.getIntent(), Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        waitFor(() -> "未找到该商品".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, ((RecyclerView) edit.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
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
