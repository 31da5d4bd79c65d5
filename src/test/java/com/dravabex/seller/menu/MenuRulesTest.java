/*
 * Tests the rules behind the drawer's screens: the feedback's picture limit, deletion, required
 * text and upload failure, a crop that returns nothing, the phone change's checks, and how the
 * personal panel closes. Each test reaches its screen through MenuCase's fromDrawer or
 * personalData. It then compares the screen state, toasts and dialogs with the BackendServer's
 * feedback and employee rows, to show that a refused action sent nothing.
 */
package com.dravabex.seller.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.DeviceAlbum;
import com.dravabex.seller.R;
import com.dravabex.seller.album.ImageSelectActivity;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules under the drawer's jobs: the feedback's pictures, text and uploads, the avatar's crop, the phone change's checks, the personal panel. */
public class MenuRulesTest extends MenuCase {

    /** Four pictures at most (the add slot hides), one deleted in the viewer is not sent, and no text sends nothing. */
    @Test
    public void feedbackKeepsFourPicturesAndNeedsText() {
        // Picks 3 and then 2 of the five pictures, but only four are kept: the adapter holds IMG_1
        // to IMG_4 plus the add slot at position 4, whose background is gone.
        DeviceAlbum.put("IMG_1.jpg", "IMG_2.jpg", "IMG_3.jpg", "IMG_4.jpg", "IMG_5.jpg");
        int before = server.rows("feedback").size();
        FeedbackActivity feedback = fromDrawer(R.id.menuFeedbackTv, FeedbackActivity.class);
        RecyclerView images = feedback.findViewById(R.id.feedbackImageRv);
        pickPictures(feedback, 0, 1, 2);
        pickPictures(feedback, 3, 4);
        assertEquals(5, images.getAdapter().getItemCount());
        assertEquals(View.GONE, images.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.opinionItemBg).getVisibility());

        // Tapping picture 1 (IMG_2) opens the viewer dialog, and its 删除 button removes that
        // picture.
        images.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        Dialog viewer = latestDialog();
        viewWithText(viewer.getWindow().getDecorView(), "删除").performClick();
        viewer.dismiss();
        // After the dismiss, a new layout pass rebinds the rows: three pictures plus the add slot
        // at position 3, which is visible again.
        layOut(images);
        assertEquals(4, images.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, images.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.opinionItemBg).getVisibility());

        click(feedback, R.id.feedbackCommit);
        // Committing with empty content only shows a toast: the screen stays open and no feedback
        // row is added.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertEquals(before, server.rows("feedback").size());

        ((EditText) feedback.findViewById(R.id.feedbackContent)).setText("图片可以删");
        click(feedback, R.id.feedbackCommit);
        waitFor(feedback::isFinishing);
        List<String> names = new ArrayList<>();
        for (JsonElement url : server.rows("feedback").get(before).getAsJsonArray("imgList")) {
            names.add(url.getAsString().substring(url.getAsString().lastIndexOf('/') + 1));
        }
        // The sent list is the kept pictures in order, without the deleted IMG_2 and the capped
        // IMG_5.
        assertEquals(Arrays.asList("IMG_1.jpg", "IMG_3.jpg", "IMG_4.jpg"), names);
    }

    /** A picture gone from the album before 提交 can't be uploaded: the feedback is not sent and the screen stays. */
    @Test
    public void feedbackStopsWhenAPictureFailsToUpload() {
        List<String> album = DeviceAlbum.put("IMG_1.jpg", "IMG_2.jpg");
        int before = server.rows("feedback").size();
        FeedbackActivity feedback = fromDrawer(R.id.menuFeedbackTv, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.feedbackContent)).setText("第二张图删掉了");
        pickPictures(feedback, 0, 1);
        // Deletes the second picture's file after it was picked, so its upload fails at commit.
        assertTrue(new File(album.get(1)).delete());
        click(feedback, R.id.feedbackCommit);
        // The loading dialog is captured right after the tap; its closing marks the end of the
        // upload attempt.
        Dialog loading = latestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals("上传文件失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertEquals(before, server.rows("feedback").size());
    }

    /** A crop screen that comes back without its picture changes no avatar. */
    @Test
    public void avatarCropWithoutPictureChangesNothing() {
        // One album picture gives a two-item grid, the camera tile and the picture at position 1.
        DeviceAlbum.put("IMG_1.jpg");
        String avatar = employee().get("avatar").getAsString();
        PersonalDataActivity personal = personalData();
        click(personal, R.id.rlPortrait);
        ImageSelectActivity picker = startNext(personal, ImageSelectActivity.class);
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        layOut(grid).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_image).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        // Returns OK from the crop without writing its output file, so the picker shows 裁剪图片错误,
        // stays open and the avatar is unchanged.
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertEquals("裁剪图片错误！", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        assertEquals(avatar, employee().get("avatar").getAsString());
    }

    /** A malformed number is refused on the screen, one in use by the backend, and a wrong code changes nothing. */
    @Test
    public void phoneChangeChecksTheNumberAndTheCode() {
        PersonalDataActivity personal = personalData();
        click(personal, R.id.rlPhone);
        UpdatePhoneActivity update = startNext(personal, UpdatePhoneActivity.class);
        EditText phone = update.findViewById(R.id.etPhone);
        TextView getCode = update.findViewById(R.id.tvGetVerification);

        // A ten-digit number starting with 2 is refused on the screen without a request, and the
        // error shows in tvPhoneError.
        phone.setText("2390000999");
        click(update, R.id.tvGetVerification);
        assertEquals("请输入正确的手机号", text(update, R.id.tvPhoneError));

        // For a number already in use, the button becomes enabled again with its original text,
        // and no code is issued for it.
        phone.setText("13800000001");
        click(update, R.id.tvGetVerification);
        waitFor(() -> getCode.isEnabled());
        assertEquals("发送验证码", getCode.getText().toString());
        assertNull(server.codeFor("13800000001"));

        phone.setText("13900009999");
        click(update, R.id.tvGetVerification);
        // The code's answer too, which dismisses the loading dialog that the confirmation shows again.
        waitFor(() -> server.codeFor("13900009999") != null && getCode.getText().toString().startsWith("60"));
        // Chooses a code certain to differ from the issued one: 111111 if the server issued
        // 000000, else 000000.
        String wrong = server.codeFor("13900009999").equals("000000") ? "111111" : "000000";
        ((EditText) update.findViewById(R.id.etVerification)).setText(wrong);
        click(update, R.id.centerOK);
        // The confirmation shows a loading dialog; once it closes, the screen is still open and
        // the mobile is still PHONE.
        Dialog loading = latestDialog();
        waitFor(() -> !loading.isShowing());
        assertFalse(update.isFinishing());
        assertEquals(PHONE, employee().get("mobile").getAsString());
    }

    /** The dimmed rest of the personal panel only closes it; its 退出登录 asks before signing out. */
    @Test
    public void personalPanelClosesOnItsBackground() {
        PersonalDataActivity personal = personalData();
        View panel = personal.findViewById(R.id.cancellationCL);
        click(personal, R.id.fl_message);
        // The latest dialog is kept, so assertSame can show that tapping the background opened no
        // new dialog.
        Dialog before = latestDialog();
        tap(personal.findViewById(R.id.cancellationBg));
        assertEquals(View.GONE, panel.getVisibility());
        assertSame(before, latestDialog());

        click(personal, R.id.fl_message);
        // Tapping exitBg hides the panel as well, but it also opens the sign-out dialog holding
        // exitOK.
        tap(personal.findViewById(R.id.exitBg));
        assertEquals(View.GONE, panel.getVisibility());
        assertNotNull(latestDialog().findViewById(R.id.exitOK));
    }
}
