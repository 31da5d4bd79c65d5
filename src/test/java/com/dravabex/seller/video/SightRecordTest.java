package com.dravabex.seller.video;

import android.app.Activity;
import android.content.Intent;

import com.dravabex.seller.friend.CircleCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recorder that a chat's 小视频 plugin opens (the intent the plugin builds): a photo taken goes back to the chat. */
public class SightRecordTest extends CircleCase {

    @Test
    public void photoTakenForAChatGoesBackAsItsResult() {
        signInToMain();
        Activity camera = start(new Intent(RuntimeEnvironment.getApplication(), CustomSightRecordActivity.class));
        viewWithText(camera.getWindow().getDecorView(), "拍照").performClick();
        idle();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals(1, result.getIntExtra("type", -1));
        assertTrue(new File(result.getStringExtra("url")).length() > 0);
    }
}
