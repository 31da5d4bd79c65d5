/*
 * Adds a record entry to the chat extension panel: once camera, audio and storage permissions are
 * confirmed or granted, it opens CustomSightRecordActivity. The result is turned into a file Uri
 * and passed to the conversation fragment saved by onClick, either as an image or, with a duration
 * in seconds, as a video. The result intent's "type" extra selects the branch and its "url" extra
 * holds the file path. onClick has to run before the result arrives, because it sets the fragment
 * used there.
 */
package com.dravabex.seller.im.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dravabex.seller.R;
import com.dravabex.seller.fragment.CustomConversationFragment;
import com.dravabex.seller.video.CustomSightRecordActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;

import java.io.File;

public class CustomSightPlugin implements IPluginModule, IPluginRequestPermissionResultCallback {
    private static final String TAG = "CustomSightPlugin";
    private static final int REQUEST_CODE_RECORD = 11;

    private Conversation.ConversationType conversationType;
    private String targetId;

    private CustomConversationFragment fragment;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_plugin_video);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugin_sight);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        String[] permissions = { Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();

        // Requires a CustomConversationFragment host; any other fragment type makes this cast
        // throw.
        fragment = (CustomConversationFragment) currentFragment;
        if (PermissionCheckUtil.checkPermissions(currentFragment.getActivity(), permissions)) {
            extension.startActivityForPluginResult(new Intent(currentFragment.getActivity(), CustomSightRecordActivity.class), REQUEST_CODE_RECORD, this);
        } else {
            extension.requestPermissionForPluginResult(permissions, 255, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_RECORD) {
            // A cancelled recording or a missing intent is ignored, and a type other than 1 or 2,
            // including the default -1 when the extra is absent, also sends nothing.
            if (resultCode == Activity.RESULT_OK && null != data) {
                int type = data.getIntExtra("type", -1);
                String url = data.getStringExtra("url");
                Uri uri;
                if (type == 1) {
                    // 照片模式
                    uri = Uri.fromFile(new File(url));
                    fragment.insertImageMessage(uri);
                } else if (type == 2) {
                    // 小视频模式
                    uri = Uri.fromFile(new File(url));
                    fragment.insertVideoMessage(uri, getDuration(uri));
                }
            }
        }
    }

    /**
     * Returns the media length in whole seconds, or 0 when the Uri is null or the metadata can't
     * be read. The duration metadata is in milliseconds and integer division truncates, so 15800
     * ms gives 15. A missing duration string makes parseInt throw NumberFormatException, which the
     * catch turns into the 0 result.
     */
    private int getDuration(Uri uriData) {
        int duration = 0;

        if (uriData != null) {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();

            try {
                retr.setDataSource(uriData.getPath());
                String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = Integer.parseInt(time) / 1000;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Released in finally so the retriever is freed on the failure paths too; release()
                // declares IOException from API 29 on.
                try { retr.release(); } catch (java.io.IOException ignored) { }
            }
        }

        return duration;
    }

    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode, String[] permissions, int[] grantResults) {
        // Decides by re-checking the permissions, not by grantResults, and launches with
        // REQUEST_CODE_RECORD so that onActivityResult accepts the recording that comes back.
        if (PermissionCheckUtil.checkPermissions(fragment.getActivity(), permissions)) {
            extension.startActivityForPluginResult(new Intent(fragment.getActivity(), CustomSightRecordActivity.class), REQUEST_CODE_RECORD, this);
        } else {
            extension.showRequestPermissionFailedAlter(PermissionCheckUtil.getNotGrantedPermissionMsg(fragment.getActivity(), permissions, grantResults));
        }
        return true;
    }

}
