/*
 * Runs each drawer job the way a user does: fromDrawer signs in, opens the drawer from the avatar
 * and taps a row, and personalData also waits until the phone number has loaded. Screens that
 * return results get them passed along by hand with receiveResult, from the picker or crop screen
 * to the screen that opened it. Checks cover both the shown texts and the BackendServer rows for
 * employee 101, wechats and feedback. DeviceAlbum.put places pictures before the picker opens, so
 * its grid can list them.
 */
package com.dravabex.seller.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.DeviceAlbum;
import com.dravabex.seller.R;
import com.dravabex.seller.album.ImageSelectActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's jobs as a signed-in user does them from the home tab's avatar: the drawer itself,
 * personal info with its avatar, phone and 注销账号, the WeChat accounts and feedback.
 */
public class MenuJobsTest extends MenuCase {

    @Test
    public void drawerShowsTheUserAndItsRows() {
        // Tapping the avatar only starts the drawer's slide; drawFrames moves the animation on
        // before isDrawerOpen is checked.
        FragmentActivity main = signInToMain();
        click(main, R.id.mHeaderSmallIv);
        drawFrames(main);
        assertTrue(((DrawerLayout) main.findViewById(R.id.mainDrawerLayout)).isDrawerOpen(Gravity.START));
        // The personal row's parent holds the whole menu, so texts() lists the user's name, the
        // store and the four rows in order.
        View menu = (View) main.findViewById(R.id.menuPersonalTv).getParent();
        assertEquals(Arrays.asList("林晓", "星河服饰·滨江店", "个人信息", "微信状态", "意见反馈", "退出登录"), texts(menu));
    }

    @Test
    public void personalInfoShowsTheEmployee() {
        PersonalDataActivity personal = personalData();
        // The store field shows the fixed label 部门, while tvShop shows the store name.
        assertEquals(Arrays.asList("林晓", "A1001", "部门", "星河服饰·滨江店"), Arrays.asList(text(personal, R.id.tvName),
                text(personal, R.id.tvNumber), text(personal, R.id.storeTv), text(personal, R.id.tvShop)));
    }

    @Test
    public void avatarIsCroppedUploadedAndStored() {
        // With two album pictures the picker's grid holds three items, because a camera tile comes
        // first.
        DeviceAlbum.put("IMG_1.jpg", "IMG_2.jpg");
        PersonalDataActivity personal = personalData();
        click(personal, R.id.rlPortrait);
        ImageSelectActivity picker = startNext(personal, ImageSelectActivity.class);
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        // The camera tile, then the pictures: the second one is cropped by the system's crop screen.
        layOut(grid).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_image).performClick();
        // Picking the picture launches the crop intent for a result; the test captures that intent
        // instead of running a crop screen.
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop's output file comes from EXTRA_OUTPUT; the test creates its directory and
        // writes a picture there itself, as a crop screen would.
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Short-circuit: mkdirs runs only when the parent directory is missing.
        assertTrue(cropped.getParentFile().isDirectory() || cropped.getParentFile().mkdirs());
        DeviceAlbum.writePicture(cropped, 0xff336699);
        // The crop result makes the picker finish with its own result, which is then passed back
        // to the personal screen.
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertTrue(picker.isFinishing());
        shadowOf(personal).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // String.valueOf covers the case where no toast has been shown yet.
        waitFor(() -> "修改头像成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        String avatar = employee().get("avatar").getAsString();
        // The stored avatar must be a files/ URL on the server and end with the cropped file's
        // name, which shows that the cropped file was uploaded.
        assertTrue(avatar, avatar.startsWith(server.getBaseUrl() + "files/" ) && avatar.endsWith(cropped.getName()));
    }

    @Test
    public void phoneChangesWithTheCodeSentToTheNewNumber() {
        PersonalDataActivity personal = personalData();
        click(personal, R.id.rlPhone);
        UpdatePhoneActivity update = startNext(personal, UpdatePhoneActivity.class);
        ((EditText) update.findViewById(R.id.etPhone)).setText("13900009999");
        click(update, R.id.tvGetVerification);
        // codeFor returns the code the server issued to that number; it stays null until the send
        // request arrives.
        waitFor(() -> server.codeFor("13900009999") != null);
        ((EditText) update.findViewById(R.id.etVerification)).setText(server.codeFor("13900009999"));
        click(update, R.id.centerOK);
        // A successful change finishes the update screen, and the employee row now holds the new
        // number.
        waitFor(update::isFinishing);
        assertEquals("13900009999", employee().get("mobile").getAsString());
        // The update screen's result is passed back to the personal screen, which then shows the
        // new number.
        shadowOf(personal).receiveResult(update.getIntent(), Activity.RESULT_OK, shadowOf(update).getResultIntent());
        assertEquals("13900009999", text(personal, R.id.tvPhone));
    }

    @Test
    public void cancellationRowOpensItsDialog() {
        PersonalDataActivity personal = personalData();
        // fl_message opens the cancellationCL panel; a real touch on the menu's first entry hides
        // it and shows the dialog holding cancellationCancel.
        click(personal, R.id.fl_message);
        View panel = personal.findViewById(R.id.cancellationCL);
        assertEquals(View.VISIBLE, panel.getVisibility());
        tap(((ViewGroup) personal.findViewById(R.id.cancellationMenu)).getChildAt(0));
        assertEquals(View.GONE, panel.getVisibility());
        assertNotNull(latestDialog().findViewById(R.id.cancellationCancel));
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void wechatAccountsShowTheirStatus() {
        // Adds a second account for employee 101 with status 0, so the header counts two accounts
        // and that row shows 异常.
        JsonObject second = new JsonObject();
        second.addProperty("employeeId", 101);
        second.addProperty("accountId", "wxid_guide101b");
        second.addProperty("nick", "星河林晓二号");
        second.addProperty("status", 0);
        server.insert("wechats", second);
        WechatStatusActivity wechat = fromDrawer(R.id.menuWechatTv, WechatStatusActivity.class);
        waitFor(() -> text(wechat, R.id.wechatStatusTv).equals("您负责的客户分布于2个微信号"));
        List<String> rows = texts(layOut(wechat.findViewById(R.id.wechatStatusRv)));
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("星河林晓", "正常", "wxid_guide101", "星河林晓二号", "异常")));
    }

    @Test
    public void feedbackSendsMarkTextAndPictures() {
        List<String> album = DeviceAlbum.put("IMG_1.jpg", "IMG_2.jpg", "IMG_3.jpg");
        // Rows already present are counted, so the new feedback is the one at index before.
        int before = server.rows("feedback").size();
        FeedbackActivity feedback = fromDrawer(R.id.menuFeedbackTv, FeedbackActivity.class);
        ((ViewGroup) feedback.findViewById(R.id.feedbackStars)).getChildAt(3).performClick();
        ((EditText) feedback.findViewById(R.id.feedbackContent)).setText("扫码录单很方便");
        // Picks album positions 0 and 2; the adapter's count of 3 is those two pictures plus the
        // add slot.
        pickPictures(feedback, 0, 2);
        assertEquals(3, ((RecyclerView) feedback.findViewById(R.id.feedbackImageRv)).getAdapter().getItemCount());
        click(feedback, R.id.feedbackCommit);
        waitFor(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        List<JsonObject> rows = server.rows("feedback");
        assertEquals(before + 1, rows.size());
        JsonObject sent = rows.get(before);
        assertEquals("扫码录单很方便", sent.get("content").getAsString());
        // The fourth star (child index 3) gives mark 4.
        assertEquals(4, sent.get("mark").getAsInt());
        List<String> names = new ArrayList<>();
        for (JsonElement url : sent.getAsJsonArray("imgList")) {
            assertTrue(url.getAsString().startsWith(server.getBaseUrl() + "files/"));
            names.add(url.getAsString().substring(url.getAsString().lastIndexOf('/') + 1));
        }
        // The uploaded names keep the order in which the pictures were picked.
        assertEquals(Arrays.asList(new File(album.get(0)).getName(), new File(album.get(2)).getName()), names);
    }

    /** Lets the drawer slide in: the screen drawn frame by frame over half a second. */
    private static void drawFrames(Activity activity) {
        // The bitmap takes the decor's laid-out size; 25 steps of 20 ms advance the looper by half
        // a second, and drawing after each step lets the drawer's animation move forward.
        View decor = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(new Canvas(frame));
        }
    }
}
