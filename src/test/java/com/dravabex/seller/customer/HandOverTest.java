/*
 * Moves customers between guides through ConsumerTransferActivity, and assigns unassigned
 * customers through SelectShoppersActivity. Results are checked by the employeeId on the server's
 * customers rows. Each flow chains screens by hand: a click records the started intent, start
 * launches it, and returnResult feeds the finished screen's result back to its caller. The order
 * is therefore fixed: choose the colleague, pick the customers, then confirm. As the assertions
 * after each hand-over show, employee 101 is the signed-in guide and 102 is 王芳.
 */
package com.dravabex.seller.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.AppCase;
import com.dravabex.seller.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Handing customers over to a colleague, from the customer tab and from a detail, and assigning unassigned customers. */
public class HandOverTest extends AppCase {

    @Test
    public void handOverFromTabMovesTheChosenCustomers() {
        Activity transfer = transferOfLiNaAndWuYueToWangFang();
        assertTrue(texts(layOut(transfer.findViewById(R.id.customerSearchRv))).containsAll(Arrays.asList("李娜", "吴悦")));
        click(transfer, R.id.customerOk);
        // The question counts the chosen customers, 2 here.
        confirm("确定要移交这2位客户给王芳吗?");
        waitFor(transfer::isFinishing);
        assertEquals(102, employeeOf(1002));
        assertEquals(102, employeeOf(1004));
        // 张婷 (1001) was not chosen and stays with the signed-in guide.
        assertEquals(101, employeeOf(1001));
    }

    @Test
    public void handOverMovesAChosenCustomerWithoutAPicture() {
        // 吴悦 has no picture.
        row("customers", 1004).addProperty("avatar", "");
        Activity transfer = transferOfLiNaAndWuYueToWangFang();
        click(transfer, R.id.customerOk);
        confirm("确定要移交这2位客户给王芳吗?");
        waitFor(transfer::isFinishing);
        assertEquals(102, employeeOf(1002));
        assertEquals(102, employeeOf(1004));
    }

    /** The hand-over from the customer tab, to 王芳, with 李娜 and 吴悦 chosen in the picker. */
    private Activity transferOfLiNaAndWuYueToWangFang() {
        FragmentActivity main = signInToMain();
        CustomerTabTest.customerList(main);
        // The tab's telTransferCL entry opens the transfer screen.
        CustomerTabTest.fragment(main).requireView().findViewById(R.id.telTransferCL).performClick();
        idle();
        Activity transfer = startNext(main, ConsumerTransferActivity.class);
        chooseColleague(transfer, "王芳");
        click(transfer, R.id.customerSearchCl);
        // The picker's intent is kept, because returnResult needs it to hand the picker's result
        // back to the transfer screen.
        Intent request = shadowOf(transfer).getNextStartedActivity();
        Activity picker = start(request);
        tick(picker, "李娜");
        tick(picker, "吴悦");
        click(picker, R.id.tv_ok);
        // After this, the transfer screen's customerSearchRv holds the two customers that were
        // picked.
        returnResult(transfer, request, picker);
        return transfer;
    }

    @Test
    public void handOverFromDetailKeepsThatCustomerChosenOnce() {
        FragmentActivity main = signInToMain();
        clickRow(CustomerTabTest.customerList(main), "张婷-常客");
        Activity detail = startNext(main, ConsumerDetailActivity.class);
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("微信昵称：张婷"));
        // The detail loads twice (initData, onResume); the transfer takes the loaded customer.
        settle();
        click(detail, R.id.mCDetailTransfer);
        Activity transfer = startNext(detail, ConsumerTransferActivity.class);
        chooseColleague(transfer, "王芳");
        RecyclerView chosen = transfer.findViewById(R.id.customerSearchRv);
        // The customer whose detail started the transfer is already in the chosen strip.
        assertTrue(texts(layOut(chosen)).contains("张婷"));
        // The trailing tile opens the picker with her already ticked.
        layOut(chosen).getLayoutManager().findViewByPosition(1).performClick();
        idle();
        Intent request = shadowOf(transfer).getNextStartedActivity();
        Activity picker = start(request);
        ImageView box = rowWith(rows(picker, "张婷"), "张婷").findViewById(R.id.iv_select);
        // Her box shows the selected drawable, so the picker received her as already chosen.
        assertEquals(R.drawable.icon_checkbox_selected, shadowOf(box.getDrawable()).getCreatedFromResId());
        tick(picker, "李娜");
        click(picker, R.id.tv_ok);
        returnResult(transfer, request, picker);
        click(transfer, R.id.customerOk);
        // The count is 2, not 3: 张婷 came both from the detail and back from the picker but is
        // counted once.
        confirm("确定要移交这2位客户给王芳吗?");
        waitFor(transfer::isFinishing);
        assertEquals(102, employeeOf(1001));
        assertEquals(102, employeeOf(1002));
    }

    @Test
    public void adminAssignsAnUnassignedCustomerToAGuide() {
        Activity shoppers = shoppersFor("何磊");
        clickRow(shoppers.findViewById(R.id.shoppersRv), "王芳");
        confirm("确定要将该客户分配给王芳吗?");
        // Customer 1008 is 何磊, now owned by 王芳.
        waitFor(() -> employeeOf(1008) == 102);
        waitFor(shoppers::isFinishing);
        // The other unassigned customer, 1009, keeps employeeId 0.
        assertEquals(0, employeeOf(1009));
    }

    @Test
    public void guideListHeaderOffersNoAssignment() {
        Activity shoppers = shoppersFor("许琳");
        Dialog before = latestDialog();
        tap(shoppers.findViewById(R.id.shoppersRv), 0);
        // The same dialog is still the latest, so tapping the header row opened no confirmation.
        assertSame(before, latestDialog());
        assertEquals(0, employeeOf(1009));
    }

    /** Signed in as an admin, from the tab's 未分配客户 entry, the guide list for this customer. */
    private Activity shoppersFor(String name) {
        // Employee 101 becomes an admin on the server before sign-in, so the session sees the
        // flag.
        for (JsonObject e : server.rows("employees")) {
            if (e.get("id").getAsLong() == 101) e.addProperty("loginAdmin", true);
        }
        FragmentActivity main = signInToMain();
        CustomerTabTest.customerList(main);
        CustomerTabTest.fragment(main).requireView().findViewById(R.id.unKnowCL).performClick();
        idle();
        Activity unknown = startNext(main, UnkownCustomerActivity.class);
        RecyclerView rows = unknown.findViewById(R.id.unKownRv);
        waitFor(() -> texts(layOut(rows)).contains(name));
        // Each unassigned row has its own button, which opens the guide list for that customer.
        rowWith(rows, name).findViewById(R.id.unKnowItemBT).performClick();
        idle();
        Activity shoppers = startNext(unknown, SelectShoppersActivity.class);
        RecyclerView guides = shoppers.findViewById(R.id.shoppersRv);
        waitFor(() -> texts(layOut(guides)).contains("王芳"));
        return shoppers;
    }

    /**
     * Opens the colleague list from the transfer screen, picks the named colleague and hands the
     * choice back.
     */
    private static void chooseColleague(Activity transfer, String name) {
        click(transfer, R.id.customerColleagues);
        Intent request = shadowOf(transfer).getNextStartedActivity();
        Activity colleagues = start(request);
        RecyclerView rows = colleagues.findViewById(R.id.handOverRv);
        waitFor(() -> texts(layOut(rows)).contains(name));
        clickRow(rows, name);
        returnResult(transfer, request, colleagues);
        // Once the result is delivered, the transfer screen shows the chosen colleague's name.
        assertEquals(name, ((TextView) transfer.findViewById(R.id.customerItemNameTv)).getText().toString());
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void returnResult(Activity caller, Intent request, Activity started) {
        // The started screen must have finished; until then it has set no result to hand back.
        assertTrue(started.isFinishing());
        // Delivers the result code and intent to the caller as its onActivityResult, keyed by the
        // same request intent.
        shadowOf(caller).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        idle();
    }

    /** Answers the shown question with OK. */
    private static void confirm(String question) {
        Dialog dialog = latestDialog();
        // Checks the exact question text before pressing OK, so a wrong count or name fails here.
        assertEquals(question, ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_ok).performClick();
        idle();
    }

    private static RecyclerView rows(Activity picker, String name) {
        RecyclerView all = picker.findViewById(R.id.recycler_view_all);
        waitFor(() -> texts(layOut(all)).contains(name));
        return all;
    }

    private static void tick(Activity picker, String name) {
        rowWith(rows(picker, name), name).findViewById(R.id.iv_select).performClick();
        idle();
    }

    private int employeeOf(long customerId) {
        // Reads the owner straight from the server row; unassigned customers hold 0.
        return row("customers", customerId).get("employeeId").getAsInt();
    }
}
