/*
 * Robolectric tests that drive the customer chat through the ChatCase helpers. Each test opens the
 * chat with openChat by the customer's shown name, then types, taps plugins or injects the
 * customer's messages with receive. It checks one of four things: the conversation's latest
 * message, the rows the chat's ListView draws, the screen started next, or the rows the backend
 * server recorded. Messages are told apart by message id, so a test reads latest before acting and
 * then waits for a different one with next. Each shown name is tied to an account id, such as
 * 张婷-常客 to acc_1001.
 */
package com.dravabex.seller.im;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.dravabex.seller.DeviceAlbum;
import com.dravabex.seller.R;
import com.dravabex.seller.activity.MediaPlayerActivity;
import com.dravabex.seller.album.PictureSelectorActivity;
import com.dravabex.seller.android.result.CaptureActivity;
import com.dravabex.seller.goods.recommend.RecommendGoodsActivity;
import com.dravabex.seller.im.image.CustomImageMessage;
import com.dravabex.seller.im.money_related.MoneyRelatedMessage;
import com.dravabex.seller.im.small_program.SmallProgramMessage;
import com.dravabex.seller.wallet.ConfirmReceiptActivity;
import com.dravabex.seller.wallet.MoneyRecordActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat with a customer, opened from the customer's detail: what is typed, picked and tapped there,
 * and what the customer's messages draw.
 */
public class ChatJobsTest extends ChatCase {

    @Test
    public void boardEmojiAndTypedTextAreSentWithTheCustomer() {
        // The row is found by its shown name, but the sent extra carries the nick 张婷 and consumer
        // id 1001, and the conversation is acc_1001.
        Activity chat = openChat("张婷-常客");
        EditText input = (EditText) find(show(chat), v -> v instanceof EditText);
        input.setText("有M码吗");
        // Puts the cursor after the typed text, so that the emoji tags picked next land after it,
        // as the assertion below expects.
        input.setSelection(input.length());
        tap(chat, "表情");
        ViewPager pager = (ViewPager) find(show(chat), v -> v instanceof ViewPager);
        // A null view is passed because only the position matters; item 0 of the first page gives
        // the tag [微笑].
        emojiGrid(chat, pager).performItemClick(null, 0, 0);
        // Jumps without smooth scrolling, so the pager's scroll position is final at once and
        // emojiGrid can pick the page by it; item 18 of this page gives [笑脸].
        pager.setCurrentItem(3, false);
        emojiGrid(chat, pager).performItemClick(null, 18, 0);
        // The board puts tags, not characters, into the input.
        assertEquals("有M码吗[微笑][笑脸]", input.getText().toString());

        // Null when the chat has no history yet; next then accepts any message.
        Message before = latest("acc_1001");
        tap(chat, "发送");
        Message sent = next("acc_1001", before);
        // Only some tags are turned into characters on sending: [笑脸] goes out as the escaped
        // character, while [微笑] stays as its tag.
        assertEquals("有M码吗[微笑]\uD83D\uDE03", ((TextMessage) sent.getContent()).getContent());
        JSONObject extra = JSONObject.parseObject(((TextMessage) sent.getContent()).getExtra());
        assertEquals(1001, extra.getIntValue("consumer_id"));
        assertEquals("张婷", extra.getString("toNick"));
        // The drawn row shows the sent form, not the typed form.
        assertTrue(texts(last(rows(chat))).contains("有M码吗[微笑]\uD83D\uDE03"));
    }

    /** The page of the emoji board shown now. */
    private static GridView emojiGrid(Activity chat, ViewPager pager) {
        show(chat);
        // Pages sit side by side, so after layout the shown page is the grid whose left edge
        // equals the pager's scrollX. Since find returns the first visible match, a left edge of 0
        // picks page 0.
        return (GridView) find(pager, v -> v instanceof GridView && v.getLeft() == pager.getScrollX());
    }

    @Test
    public void pickedPictureIsUploadedOnceAndDrawn() {
        // Puts the picture in the album the selector lists, as its first cell.
        DeviceAlbum.put("IMG_0001.jpg");
        Activity chat = openChat("张婷-常客");
        tap(chat, "+");
        tap(chat, "图片");
        // The chat started the selector for a result; the test starts it from that intent and
        // later hands its result intent back through receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        Activity selector = start(pick.intent);
        assertEquals(PictureSelectorActivity.class, selector.getClass());
        RecyclerView grid = selector.findViewById(R.id.recycler_view);
        layOut(grid).getChildAt(0).findViewById(R.id.fl_number).performClick();
        click(selector, R.id.tv_send);

        Message before = latest("acc_1001");
        // The log covers both the delivery of the result and the wait for the sent message, so
        // every upload made up to the send is counted.
        String log = stubLogDuring(() -> {
            shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
            next("acc_1001", before);
        });
        // With limit -1, split keeps a trailing empty piece, so the count of pieces minus one is
        // the exact count of occurrences. One upload line gives two pieces, and so 1.
        assertEquals(log, 1, log.split("upload IMG_0001.jpg", -1).length - 1);
        CustomImageMessage sent = (CustomImageMessage) latestContent("acc_1001");
        // The message must point at the server's files path, not at the device file.
        assertTrue(sent.getImageUrl(), sent.getImageUrl().startsWith(server.getBaseUrl() + "files/"));
        ImageView drawn = last(rows(chat)).findViewById(R.id.rcCustomImg);
        // The picture is drawn asynchronously, so this waits rather than asserting at once.
        waitFor(() -> drawn.getDrawable() != null);
    }

    @Test
    public void pickedVideoIsSent() {
        DeviceAlbum.put("VID_0001.mp4");
        Activity chat = openChat("张婷-常客");
        tap(chat, "+");
        tap(chat, "图片");
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        Activity selector = start(pick.intent);
        RecyclerView grid = selector.findViewById(R.id.recycler_view);
        layOut(grid).getChildAt(1).findViewById(R.id.fl_number).performClick();
        click(selector, R.id.tv_send);
        Message before = latest("acc_1001");
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        CustomSightMessage video = (CustomSightMessage) next("acc_1001", before).getContent();
        // The video is sent under the server's files path with its own file name.
        assertEquals(server.getBaseUrl() + "files/VID_0001.mp4", video.getMediaUrl().toString());
    }

    @Test
    public void customersVideoTapPlaysIt() {
        Activity chat = openChat("张婷-常客");
        // The message is decoded from these JSON bytes, as one from the network would be.
        receive("acc_1001", new CustomSightMessage(("{\"sightUrl\":\"" + server.getBaseUrl() + "files/seed/v-1.mp4\",\"duration\":8}")
                .getBytes(StandardCharsets.UTF_8)));
        tap(last(rows(chat)).findViewById(R.id.rc_sight_thumb));
        // The player is started through the application, so its shadow is read rather than the
        // chat's.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The URL is sought in the extras' string form, so the test needs no extra key.
        assertTrue(play.getExtras().toString(), play.getExtras().toString().contains(server.getBaseUrl() + "files/seed/v-1.mp4"));
    }

    @Test
    public void takenRedEnvelopeOpensItsRecord() {
        Activity chat = openChat("张婷-常客");
        // A received envelope with key mk-0001; tapping its wish opens the record screen for that
        // key instead of a dialog.
        receive("acc_1001", MoneyRelatedMessage.CREATOR.obtain("谢谢你的推荐", 1, 0, "mk-0001", 0, 0));
        tap(chat, "谢谢你的推荐");
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent record = shadowOf(chat).getNextStartedActivity();
        assertEquals(MoneyRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("mk-0001", record.getStringExtra("money_key"));
    }

    @Test
    public void blankTextIsNotSent() {
        Activity chat = openChat("张婷-常客");
        Message before = latest("acc_1001");
        ((EditText) find(show(chat), v -> v instanceof EditText)).setText("   ");
        tap(chat, "发送");
        // Idles again, so any send the tap posted has run before the latest message is read.
        idle();
        Message after = latest("acc_1001");
        // Maps "no message" to -1, so an empty history before and after also passes, while any new
        // message changes the id.
        assertEquals(before == null ? -1 : before.getMessageId(), after == null ? -1 : after.getMessageId());
    }

    @Test
    public void customersMessagesAreDrawnByTheirProviders() {
        Activity chat = openChat("张婷-常客");
        // A link message with an empty first argument; its row shows the title.
        receive("acc_1001", new LinkMessage("", "秋季风衣", "https://shop.example/goods/1"));
        assertTrue(texts(last(rows(chat))).contains("秋季风衣"));
        // The card's row shows its source name and its title.
        receive("acc_1001", SmallProgramMessage.CREATOR.obtain("针织开衫", "wx-share-stub", "pages/goods/detail?id=2", "gh_stub0001",
                "", "星河商城", "好玩的", "", 1));
        assertTrue(texts(last(rows(chat))).containsAll(Arrays.asList("星河商城", "针织开衫")));
        receive("acc_1001", MoneyRelatedMessage.CREATOR.obtain("谢谢你的推荐", 1, 0, "mk-0001", 0, 0));
        assertTrue(texts(last(rows(chat))).containsAll(Arrays.asList("谢谢你的推荐", "微信红包")));
        // The notice text is split at the $ into two texts. Notice type 1 also shows the action
        // 点此闪电录单.
        receive("acc_1001", addFriend("新客户$张婷通过了你的好友请求", 1));
        assertTrue(texts(last(rows(chat))).containsAll(Arrays.asList("新客户", "张婷通过了你的好友请求", "点此闪电录单")));
    }

    @Test
    public void sentTransferReadsTaken() {
        // Sent from the seller's other phone: the chat history holds it.
        RongIMClient.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, "acc_1001", null,
                MoneyRelatedMessage.CREATOR.obtain("定金", 2, 0, "mk-0003", 10000, 1), null);
        // Opened after the insert, so the inserted copy is in the history and the received one is
        // appended after it.
        Activity chat = openChat("张婷-常客");
        receive("acc_1001", MoneyRelatedMessage.CREATOR.obtain("定金", 2, 0, "mk-0003", 10000, 0));
        List<View> rows = rows(chat);
        // The last obtain argument makes the difference: the copy with 1 reads 已被领取, the one with
        // 0 reads its wish. Both show 10000 as ¥ 100.0, so the amount is divided by 100.
        assertTrue(texts(rows.get(rows.size() - 2)).containsAll(Arrays.asList("¥ 100.0", "已被领取")));
        assertTrue(texts(last(rows)).containsAll(Arrays.asList("¥ 100.0", "定金")));
    }

    @Test
    public void newCustomerNoticeTapOpensTheScannerWithTheCustomer() {
        Activity chat = openChat("张婷-常客");
        receive("acc_1001", addFriend("新客户$张婷通过了你的好友请求", 1));
        // The action of a type 1 notice opens the scanner with the notice's consumerId string.
        tap(chat, "张婷通过了你的好友请求");
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent scan = shadowOf(chat).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("1001", scan.getStringExtra("customerId"));
    }

    @Test
    public void friendVerificationIsPosted() {
        Activity chat = openChat("张婷-常客");
        // Notice type 2 offers the friend verification action tapped below.
        receive("acc_1001", addFriend("张婷已删除了你$可重新发送好友验证", 2));
        tap(chat, "发送朋友验证");
        Dialog dialog = latestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText("我是星河的林晓");
        // The dialog's send button is found by its text, within the dialog's window only.
        find(dialog.getWindow().getDecorView(), v -> v instanceof TextView && "发送".equals(((TextView) v).getText().toString())).performClick();
        // The request reaches the backend asynchronously; its first row holds the consumer and the
        // typed message.
        waitFor(() -> !server.rows("friendRequests").isEmpty());
        JsonObject request = server.rows("friendRequests").get(0);
        assertEquals(1001, request.get("consumerId").getAsInt());
        assertEquals("我是星河的林晓", request.get("message").getAsString());
        waitFor(() -> "已发送好友请求".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void friendNoticeWithoutTextShowsItsAction() {
        Activity chat = openChat("张婷-常客");
        // Even without any text, a type 2 notice still shows its action.
        receive("acc_1001", addFriend(null, 2));
        assertTrue(texts(last(rows(chat))).contains("发送朋友验证"));
    }

    @Test
    public void openedRedEnvelopeIsTakenAnsweredAndRecorded() {
        Activity chat = openChat("李娜");
        receive("acc_1002", MoneyRelatedMessage.CREATOR.obtain("恭喜发财，大吉大利", 1, 0, "mk-0002", 0, 0));
        // Read before the tap, so next waits for the seller's answer and not for this envelope.
        Message envelope = latest("acc_1002");
        tap(chat, "恭喜发财，大吉大利");
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        latestDialog().findViewById(R.id.dialogMoneyReceiveFL).performClick();
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        assertEquals(MoneyRecordActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // Opening the envelope sets its backend row's status to 1.
        assertEquals(1, money("mk-0002").get("status").getAsInt());
        Message answer = next("acc_1002", envelope);
        // The answer goes out from the seller, with the same key and status 1.
        assertEquals(Message.MessageDirection.SEND, answer.getMessageDirection());
        MoneyRelatedMessage reply = (MoneyRelatedMessage) answer.getContent();
        assertEquals("mk-0002", reply.getMoneyKey());
        assertEquals(1, reply.getStatus());
    }

    @Test
    public void transferTapOpensItsConfirmation() {
        Activity chat = openChat("郑浩");
        // The confirmation screen loads the amount asynchronously; 10000 is shown as ¥ 100.0.
        receive("acc_1005", MoneyRelatedMessage.CREATOR.obtain("定金", 2, 0, "mk-0003", 10000, 0));
        tap(chat, "定金");
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Activity confirm = startNext(chat, ConfirmReceiptActivity.class);
        TextView amount = confirm.findViewById(R.id.confirmReceiptMoney);
        waitFor(() -> "¥ 100.0".equals(amount.getText().toString()));
    }

    @Test
    public void customersPictureTapOpensTheViewer() {
        Activity chat = openChat("张婷-常客");
        CustomImageMessage picture = new CustomImageMessage(("{\"imageUrl\":\"" + server.getBaseUrl() + "files/seed/p-9602.png\"}")
                .getBytes(StandardCharsets.UTF_8));
        receive("acc_1001", picture);
        tap(last(rows(chat)).findViewById(R.id.rcCustomImg));
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        // The viewer opens as a dialog holding a ViewPager.
        assertNotNull(find(latestDialog().getWindow().getDecorView(), v -> v instanceof ViewPager));
    }

    @Test
    public void pluginBoardOffersTheAppsPlugins() {
        Activity chat = openChat("张婷-常客");
        tap(chat, "+");
        // Each plugin label must be found on the laid-out screen.
        for (String plugin : Arrays.asList("图片", "拍摄", "快捷短语", "商品推荐")) {
            assertNotNull(plugin, text(chat, plugin));
        }
    }

    @Test
    public void recommendedGoodsCardShowsItsCover() {
        Activity chat = openChat("张婷-常客");
        tap(chat, "+");
        tap(chat, "商品推荐");
        Activity goods = startNext(chat, RecommendGoodsActivity.class);
        RecyclerView list = goods.findViewById(R.id.mGRRv);
        waitFor(() -> layOut(list).getChildCount() > 0);
        String name = ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString();
        // The recommend tap only opens a confirmation dialog; its tv_ok sends the card.
        list.getChildAt(0).findViewById(R.id.tv_recommend).performClick();
        Message before = latest("acc_1001");
        latestDialog().findViewById(R.id.tv_ok).performClick();
        SmallProgramMessage card = (SmallProgramMessage) next("acc_1001", before).getContent();
        assertEquals(name, card.getTitle());
        assertEquals(1, card.getShareType());
        // After sending, the goods screen starts the chat through an intent with no class;
        // resolved finds the screen that takes it, and the new chat's last row must show the
        // card's cover.
        Activity again = start(resolved(shadowOf(goods).getNextStartedActivity()));
        assertNotNull(((ImageView) last(rows(again)).findViewById(R.id.imSmallProgramBg)).getDrawable());
    }

    /**
     * The rows list keeps the latest row last.
     */
    private static View last(List<View> rows) {
        return rows.get(rows.size() - 1);
    }

    /**
     * Builds the notice from JSON bytes, as it would arrive. The consumerId is fixed to 1001, so
     * it fits only the 张婷-常客 chat.
     */
    private static AddFriendMessage addFriend(String message, int noticeType) {
        JSONObject json = new JSONObject();
        json.put("message", message);
        json.put("consumerId", "1001");
        json.put("noticeType", noticeType);
        return new AddFriendMessage(json.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Scans the backend's money rows for the key; a missing row fails the test with an
     * AssertionError naming the key.
     */
    private JsonObject money(String moneyKey) {
        for (JsonObject row : server.rows("money")) {
            if (moneyKey.equals(row.get("moneyKey").getAsString())) return row;
        }
        throw new AssertionError(moneyKey);
    }
}
