/*
 * Robolectric tests of the money screens. They cover the receipt list reached from the customer
 * tab and its period filter. They also inject two money messages into a customer's chat: a
 * transfer that gets confirmed as received, and a red packet whose record is opened. Chats are
 * reached through the customer detail's communication button; its started intent is resolved to an
 * activity and launched by hand. Injected messages are found by walking the chat ListView's
 * adapter rows for a clickable view that shows the wanted text. The transfer test also reads the
 * backend's money rows through server to check the stored status.
 */
package com.dravabex.seller.wallet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.AppCase;
import com.dravabex.seller.R;
import com.dravabex.seller.im.money_related.MoneyRelatedMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 收款明细 from the customer tab, and the money messages of a customer's chat: a transfer confirmed, a red packet's record. */
public class WalletJobsTest extends AppCase {

    @Test
    public void receiptDetailsShowYuanAndFen() {
        PaymentDetailsActivity details = receiptDetails(signInToMain());
        assertEquals("收款明细", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
        List<String> shown = texts(details.findViewById(R.id.payDRv));
        // Amounts show as yuan with fen decimals, such as 25.54 and 8.88 元. Rows carry the
        // customer's shown name, and 微信红包 labels the red packet.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("林晓", "25.54", "2笔", "全部", "张婷-常客", "8.88 元", "微信红包",
                "周先生", "16.66 元")));
    }

    @Test
    public void receiptDetailsOfThisMonthLeaveOlderOnesOut() {
        PaymentDetailsActivity details = receiptDetails(signInToMain());
        click(details, R.id.paymentHeaderSelect);
        // The latest popup is the period chooser that the header click opened.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView periods = layOut(pop.getContentView().findViewById(R.id.popItemRv));
        assertEquals("[本年, 本月, 全部]", texts(periods).toString());
        // Child 1 is 本月, between 本年 and 全部.
        periods.getChildAt(1).performClick();
        TextView count = details.findViewById(R.id.paymentHeaderNum);
        // The header count moves off its all-time 2笔 once the month's list has loaded, which marks
        // the filter as applied.
        waitFor(() -> !count.getText().toString().equals("2笔"));
        List<String> shown = texts(layOut(details.findViewById(R.id.payDRv)));
        assertTrue(shown.toString(), shown.contains("本月"));
        // The 16.66 received 200 days ago is never this month's.
        assertFalse(shown.toString(), shown.contains("16.66 元"));
    }

    @Test
    public void transferInTheChatIsConfirmedAsReceived() {
        Activity chat = chatWith(signInToMain(), "郑浩", "acc_1005");
        // The transfer carries key mk-0003, which confirming below must mark received in the
        // backend's money rows.
        RongIMClient.getInstance().receiveMessage("acc_1005", Conversation.ConversationType.PRIVATE, "acc_1005",
                new MoneyRelatedMessage("定金", 2, 0L, "mk-0003", 10000.0, 0));
        idle();
        clickMessage(chat, "微信转账");
        // The click starts the next activity later, so the test waits until one is queued before
        // startNext takes it.
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        ConfirmReceiptActivity receipt = startNext(chat, ConfirmReceiptActivity.class);
        TextView state = receipt.findViewById(R.id.confirmReceiptName);
        // The screen loads its state first, and an unconfirmed transfer reads 待确认收款.
        waitFor(() -> state.getText().toString().equals("待确认收款"));
        // The injected amount of 10000.0 shows here as ¥ 100.0.
        assertEquals("¥ 100.0", ((TextView) receipt.findViewById(R.id.confirmReceiptMoney)).getText().toString());
        click(receipt, R.id.confirmReceiptOk);
        waitFor(() -> state.getText().toString().equals("已收款"));
        // Once received, the confirm button is hidden, so the transfer cannot be confirmed twice
        // from this screen.
        assertEquals(View.GONE, receipt.findViewById(R.id.confirmReceiptOk).getVisibility());
        JsonObject money = server.rows("money").stream().filter(m -> m.get("moneyKey").getAsString().equals("mk-0003")).findFirst().get();
        // Status 1 in the money row means taken.
        assertEquals(1, money.get("status").getAsInt());
    }

    @Test
    public void openedRedPacketShowsItsRecord() {
        Activity chat = chatWith(signInToMain(), "张婷-常客", "acc_1001");
        RongIMClient.getInstance().receiveMessage("acc_1001", Conversation.ConversationType.PRIVATE, "acc_1001",
                new MoneyRelatedMessage("谢谢你的推荐", 1, 0L, "mk-0001", 0.0, 0));
        idle();
        clickMessage(chat, "谢谢你的推荐");
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        MoneyRecordActivity record = startNext(chat, MoneyRecordActivity.class);
        TextView amount = record.findViewById(R.id.dialogMoneyTv);
        // The record's amount arrives after its own load, so the test waits for 8.88 before
        // checking the other fields.
        waitFor(() -> amount.getText().toString().equals("8.88"));
        assertEquals("张婷-常客的红包", ((TextView) record.findViewById(R.id.dialogMoneyName)).getText().toString());
        assertEquals("谢谢你的推荐", ((TextView) record.findViewById(R.id.moneyRecordName)).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** 支付收款 on the customer tab: the receipts, loaded. */
    private static PaymentDetailsActivity receiptDetails(FragmentActivity main) {
        click(main, R.id.mainTabCustomer);
        // Laying out the customer list first gives its views a chance to exist before the click
        // below finds the entry by id.
        layOut(main.findViewById(R.id.customRecyclerView));
        click(main, R.id.customerCollectionCL);
        PaymentDetailsActivity details = startNext(main, PaymentDetailsActivity.class);
        TextView count = details.findViewById(R.id.paymentHeaderNum);
        // The count ends in 笔 only once the receipts have loaded.
        waitFor(() -> count.getText().toString().endsWith("笔"));
        // The rows are laid out so that callers can read their texts right away.
        layOut(details.findViewById(R.id.payDRv));
        return details;
    }

    /** The customer's detail, then 沟通: the chat that RongIM's conversation link opens. */
    private static Activity chatWith(FragmentActivity main, String shown, String account) {
        Activity detail = openCustomer(main, shown);
        click(detail, R.id.mCDetailCommunication);
        // The button only queues an intent in Robolectric. Its data URI names the chat's account
        // in targetId.
        Intent link = shadowOf(detail).getNextStartedActivity();
        assertNotNull(link);
        assertEquals(account, link.getData().getQueryParameter("targetId"));
        ResolveInfo screen = detail.getPackageManager().resolveActivity(link, 0);
        // Setting the class found by resolveActivity makes the intent explicit, so start can
        // launch that chat screen directly.
        link.setClassName(screen.activityInfo.packageName, screen.activityInfo.name);
        return start(link);
    }

    /** Clicks the chat's message whose view shows this text. */
    private static void clickMessage(Activity chat, String text) {
        // The chat's messages are taken from the first ListView found under the window's decor
        // view.
        ListView list = find(chat.getWindow().getDecorView(), ListView.class, null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convert view builds a fresh row for each position. Clicking inside it
            // runs that row's listeners without the row being attached to the list.
            View row = list.getAdapter().getView(i, null, list);
            View target = clickable(row, text);
            if (target != null) {
                // Only the first matching row is clicked, and idle lets its effects run before
                // returning.
                target.performClick();
                idle();
                return;
            }
        }
        // If no row shows the text, the test fails here instead of silently clicking nothing.
        throw new AssertionError("no message showing " + text);
    }

    /**
     * Searches depth first and returns the deepest view that has a click listener and whose texts
     * include the wanted one. A parent is returned only when none of its children matches. For
     * example, a clickable bubble inside a clickable row is returned in place of the row.
     */
    private static View clickable(View view, String text) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View inner = clickable(group.getChildAt(i), text);
                if (inner != null) return inner;
            }
        }
        return view.hasOnClickListeners() && texts(view).contains(text) ? view : null;
    }
}
