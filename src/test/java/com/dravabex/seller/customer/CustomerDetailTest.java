/*
 * Exercises a customer's detail screen and the screens it opens, and reads the results back from
 * the server's customers rows and from the chat client's draft store. openDetail signs in, taps
 * the named row in the customer tab and waits until the detail shows the customer's WeChat
 * nickname. It then settles, so both of the detail's loads have finished. Helpers map a shown
 * remark to the stored name, open the info editor, and read a customer's tag ids as a string with
 * commas on both sides of each id.
 */
package com.dravabex.seller.customer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.AppCase;
import com.dravabex.seller.R;
import com.dravabex.seller.activity.AddTagActivity;
import com.dravabex.seller.activity.ConsumerInfoUpdateActivity;
import com.dravabex.seller.activity.ReadingRecommendListActivity;
import com.dravabex.seller.album.ImageSelectActivity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A customer's detail, opened from the customer tab's row, and what it leads to: chat, avatar, info and tags. */
public class CustomerDetailTest extends AppCase {

    @Test
    public void detailShowsInfoTagsAndConsumption() {
        Activity detail = openDetail("张婷-常客");
        View root = detail.getWindow().getDecorView();
        assertTrue(texts(root).containsAll(Arrays.asList("张婷-常客", "微信昵称：张婷", "13900001001", "1992-06-18", "老顾客", "金卡", "通勤")));
        click(detail, R.id.mCDetailConsumeTab);
        RecyclerView orders = detail.findViewById(R.id.mCDetailRv);
        // The consumption tab loads this customer's two orders into the list.
        waitFor(() -> orders.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, orders.getVisibility());
        assertTrue(texts(layOut(orders)).containsAll(Arrays.asList("轻薄羊毛混纺西装外套", "真丝印花丝巾")));
    }

    @Test
    public void chatButtonOpensTheCustomersConversation() {
        Activity detail = openDetail("张婷-常客");
        click(detail, R.id.mCDetailCommunication);
        // The chat screen is started with a uri whose query carries the account id as targetId and
        // the shown remark as title.
        Uri chat = shadowOf(detail).getNextStartedActivity().getData();
        assertEquals("acc_1001", chat.getQueryParameter("targetId"));
        assertEquals("张婷-常客", chat.getQueryParameter("title"));
    }

    @Test
    public void weatherGreetingBecomesTheChatDraft() {
        Activity detail = openDetail("李娜");
        // The weather greeting opens this customer's chat and stores the greeting as the
        // conversation's draft.
        click(detail, R.id.mCDetailsTvWeatherTF);
        assertEquals("acc_1002", shadowOf(detail).getNextStartedActivity().getData().getQueryParameter("targetId"));
        // A one-element array, so the anonymous callback can hand back its result.
        String[] draft = new String[1];
        RongIMClient.getInstance().getTextMessageDraft(Conversation.ConversationType.PRIVATE, "acc_1002",
                new RongIMClient.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String text) {
                        draft[0] = text;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode code) {
                    }
                });
        // Lets the draft callback run before the draft is read.
        idle();
        assertEquals("晴 18-26℃，适合推荐薄款外套", draft[0]);
    }

    @Test
    public void changedAvatarIsStoredAndTheInfoTabStays() throws Exception {
        // Storage allowed, as Android grants it: reading with writing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity detail = openDetail("李娜");
        click(detail, R.id.mCDetailAvatar);
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageSelectActivity.class.getName(), pick.getComponent().getClassName());
        // An 8x8 PNG written to the cache folder, whose path is returned as the picked photo.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(ImageSelectActivity.KEY_PHOTO_PATH, photo.getPath()));
        // customAvatar appears on customer 1002's row once the upload has been stored.
        waitFor(() -> row("customers", 1002).has("customAvatar"));
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the avatar change, the info part is still shown and the orders list stays hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.mCDetailConsumerDetail).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.mCDetailRv).getVisibility());
    }

    @Test
    public void editedInfoIsSavedAndShown() {
        Activity detail = openDetail("张婷-常客");
        Activity edit = openInfo(detail);
        // The form opens with the current remark filled in.
        assertEquals("张婷-常客", ((EditText) edit.findViewById(R.id.etRemark)).getText().toString());
        ((EditText) edit.findViewById(R.id.etRemark)).setText("婷婷");
        ((EditText) edit.findViewById(R.id.etMobile)).setText("13911112222");
        click(edit, R.id.btnSave);
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("婷婷", row("customers", 1001).get("remark").getAsString());
        assertEquals("13911112222", row("customers", 1001).get("mobile").getAsString());
        // The birthday was not touched, and it is saved with its old value.
        assertEquals("1992-06-18", row("customers", 1001).get("birthday").getAsString());
    }

    @Test
    public void infoFormRejectsBadPhoneAndFutureBirthday() {
        Activity edit = openInfo(openDetail("张婷-常客"));
        ((EditText) edit.findViewById(R.id.etMobile)).setText("2391111222");
        click(edit, R.id.btnSave);
        TextView error = edit.findViewById(R.id.tvMobileError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("请输入正确的手机号", error.getText().toString());
        assertFalse(edit.isFinishing());
        assertEquals("13900001001", row("customers", 1001).get("mobile").getAsString());

        // The picker opens at the birthday passed in; a date after today is refused.
        click(edit, R.id.tvBirthday);
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // DatePicker months count from 0, so 1992-06-18 reads as 1992, 5, 18.
        assertEquals(Arrays.asList(1992, 5, 18), Arrays.asList(picker.getDatePicker().getYear(),
                picker.getDatePicker().getMonth(), picker.getDatePicker().getDayOfMonth()));
        // January 1 of next year is after today whatever the current date is.
        picker.updateDate(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("不能选择将来的时间", ShadowToast.getTextOfLatestToast());
        // The refused date leaves the field showing the old birthday.
        assertEquals("1992-06-18", ((TextView) edit.findViewById(R.id.tvBirthday)).getText().toString());
    }

    @Test
    public void taggingMarksTagsAndSingleChoiceReplaces() {
        Activity detail = openDetail("张婷-常客");
        click(detail, R.id.mCDetailTagAdd);
        Activity tags = startNext(detail, AddTagActivity.class);
        View root = tags.findViewById(R.id.llTags);
        waitFor(() -> viewWithText(root, "爱打折") != null);
        viewWithText(root, "爱打折").performClick();
        // The bounding commas make this match the id 12 alone, not 112 or 120.
        waitFor(() -> tagIds(1001).contains(",12,"));
        // 会员等级 is single choice: 银卡 takes the place of 金卡.
        viewWithText(root, "银卡").performClick();
        waitFor(() -> tagIds(1001).contains(",21,"));
        // 22 was dropped when 21 came in, as the single-choice group requires, while 11 from
        // another group stays.
        assertFalse(tagIds(1001).contains(",22,"));
        assertTrue(tagIds(1001).contains(",11,"));
    }

    @Test
    public void readingMoreEndsItsLoadMoreWhenThePageIsRefused() {
        JsonObject article = new JsonObject();
        article.addProperty("articleId", "a9005");
        article.addProperty("title", "羊毛大衣的收纳");
        article.addProperty("articleUrl", "https://shop.example/articles/coat-storage");
        // An extra article added before the detail opens. With it, the list's first load shows 5
        // rows.
        server.insert("articles", article);
        Activity detail = openDetail("李娜");
        click(detail, R.id.mCDetailRM);
        Activity more = startNext(detail, ReadingRecommendListActivity.class);
        RecyclerView articles = more.findViewById(R.id.recycler_view);
        waitFor(() -> articles.getAdapter().getItemCount() == 5);
        // 李娜 is handed to another guide meanwhile: the next page is refused.
        row("customers", 1002).addProperty("employeeId", 102);
        SmartRefreshLayout refresh = more.findViewById(R.id.refreshLayout);
        CustomerTabTest.loadMore(refresh);
        // Each poll advances the clock by 200 ms so delayed work runs. The wait ends once the
        // load-more has returned to the None state after the refusal.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return refresh.getState() == RefreshState.None;
        });
    }

    /** From the customer tab, the detail of the row with this name, loaded. */
    private Activity openDetail(String name) {
        FragmentActivity main = signInToMain();
        clickRow(CustomerTabTest.customerList(main), name);
        Activity detail = startNext(main, ConsumerDetailActivity.class);
        // The nickname line shows the stored name, which differs from the shown remark for 张婷.
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("微信昵称：" + customerName(name)));
        // The detail loads twice (initData, onResume): what the tests read and tap is the last answer's.
        settle();
        return detail;
    }

    private static String customerName(String shown) {
        // The remark 张婷-常客 maps to the stored name 张婷. Any other shown name is used as it is.
        return shown.equals("张婷-常客") ? "张婷" : shown;
    }

    private static Activity openInfo(Activity detail) {
        click(detail, R.id.mCDetailConsumeTipOtherInfo);
        return startNext(detail, ConsumerInfoUpdateActivity.class);
    }

    private String tagIds(long id) {
        // The JSON array prints as, for example, [11,22]. Replacing the brackets gives ,11,22, so
        // every id has a comma on each side.
        return row("customers", id).get("tagIds").toString().replace("[", ",").replace("]", ",");
    }
}
