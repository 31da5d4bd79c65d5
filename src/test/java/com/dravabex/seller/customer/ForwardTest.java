/*
 * Drives ConsumerSelectActivity, the picker that sends one item to several chosen customers. It is
 * started from a goods detail, or directly with a cover, title and link that may be tied to a
 * task. tick and send work the picker's rows and its forward dialog. sentTo then reads the object
 * names of the messages in each customer's private conversation from the RongIM client's local
 * history. Counts are taken before sending and compared after, so messages already in a
 * conversation do not affect the checks.
 */
package com.dravabex.seller.customer;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.AppCase;
import com.dravabex.seller.R;
import com.dravabex.seller.goods.GoodsDetailActivity;
import com.dravabex.seller.model.CheckTaskEntry;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import static org.junit.Assert.assertEquals;

/** The customer picker that forwards goods or a link to several customers in one go. */
public class ForwardTest extends AppCase {

    @Test
    public void goodsGoToEachChosenCustomerWithTheNote() {
        FragmentActivity main = signInToMain();
        // Counts taken before anything is sent. acc_1005 is not chosen, so its count must not
        // change.
        int[] before = {sentTo("acc_1002").size(), sentTo("acc_1004").size(), sentTo("acc_1005").size()};
        GoodsDetailActivity.Companion.start(main, "3001");
        Activity goods = startNext(main, GoodsDetailActivity.class);
        waitFor(() -> texts(goods.getWindow().getDecorView()).contains("轻薄羊毛混纺西装外套"));
        // The goods detail's right title button opens the customer picker.
        click(goods, R.id.tv_right);
        Activity picker = startNext(goods, ConsumerSelectActivity.class);
        tick(picker, "李娜");
        tick(picker, "吴悦");
        send(picker, "新款到店");
        waitFor(picker::isFinishing);
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
        // The note and the goods to each of the two.
        assertEquals(before[0] + 2, sentTo("acc_1002").size());
        assertEquals(before[1] + 2, sentTo("acc_1004").size());
        // One of the two new messages is a plain text message, found at index 1 of the returned
        // history.
        assertEquals("RC:TxtMsg", sentTo("acc_1004").get(1));
        assertEquals(before[2], sentTo("acc_1005").size());
    }

    @Test
    public void atMostNineCustomersCanBeChosen() {
        // Six extra friends named Boba to Bobf join the five seeded customers, giving ten who can
        // be ticked.
        for (int i = 0; i < 6; i++) server.insert("customers", CustomerTabTest.friend("Bob" + (char) ('a' + i)));
        FragmentActivity main = signInToMain();
        ConsumerSelectActivity.start(main, "cover", "活动", "https://shop.example/a");
        Activity picker = startNext(main, ConsumerSelectActivity.class);
        // Nine ticks reach the limit. 张婷 is matched by the name the picker shows for her.
        for (String name : Arrays.asList("Boba", "Bobb", "Bobc", "Bobd", "Bobe", "Bobf", "李娜", "吴悦", "张婷")) tick(picker, name);
        // The tenth tick is refused with a toast, and the strip of chosen customers stays at nine.
        tick(picker, "郑浩");
        assertEquals("最多选择9个客户！", ShadowToast.getTextOfLatestToast());
        assertEquals(9, ((RecyclerView) picker.findViewById(R.id.recycler_view_select)).getAdapter().getItemCount());
    }

    @Test
    public void linkFromATaskIsSentAndTheTaskDone() {
        FragmentActivity main = signInToMain();
        ConsumerSelectActivity.start(main, "cover", "牛仔裤的五种穿法", "https://shop.example/articles/jeans",
                new CheckTaskEntry(0, 2, true, 8102));
        Activity picker = startNext(main, ConsumerSelectActivity.class);
        int before = sentTo("acc_1002").size();
        tick(picker, "李娜");
        // With an empty note only the link is sent, so 李娜's conversation gains exactly one
        // message.
        send(picker, "");
        waitFor(picker::isFinishing);
        assertEquals(before + 1, sentTo("acc_1002").size());
        // After the send, the server's tasks row 7102 must reach status 1.
        waitFor(() -> row("tasks", 7102).get("status").getAsInt() == 1);
    }

    /**
     * Waits until the name is laid out in the list of all customers, clicks that row's select
     * icon, then idles so the selection is applied before the next tick.
     */
    private static void tick(Activity picker, String name) {
        RecyclerView all = picker.findViewById(R.id.recycler_view_all);
        waitFor(() -> texts(layOut(all)).contains(name));
        rowWith(all, name).findViewById(R.id.iv_select).performClick();
        idle();
    }

    /** 确定, then the forward dialog's note and 发送. */
    private static void send(Activity picker, String note) {
        click(picker, R.id.tv_ok);
        // The dialog opened by the tv_ok click, where the note is typed before sending.
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(note);
        dialog.findViewById(R.id.tv_send).performClick();
        // Lets the send run before the caller starts waiting.
        idle();
    }

    /** The object names of the messages in the customer's conversation. */
    private static List<String> sentTo(String account) {
        List<String> names = new ArrayList<>();
        // Asks for up to 100 messages of the private conversation; the callback appends each
        // message's object name.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, account, -1, 100,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        for (Message m : messages) names.add(m.getObjectName());
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode code) {
                    }
                });
        // Runs pending work so the callback has filled names before they are returned; if onError
        // is called instead, the list comes back empty.
        idle();
        return names;
    }
}
