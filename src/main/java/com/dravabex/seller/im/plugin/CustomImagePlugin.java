/*
 * Adds an album entry to the Rong IM chat extension panel. onClick checks storage and camera
 * permissions and opens PictureSelectorActivity, or requests the permissions first and lets
 * onRequestPermissionResult open it once they are granted. The picked images come back to
 * onActivityResult as JSON, which is parsed into an ordered map and passed, with the send-original
 * flag, to the conversation fragment saved by onClick, so onClick must run before any result
 * arrives.
 */
package com.dravabex.seller.im.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravabex.seller.R;
import com.dravabex.seller.album.PictureSelectorActivity;
import com.dravabex.seller.fragment.CustomConversationFragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;

import java.util.LinkedHashMap;

public class CustomImagePlugin implements IPluginModule, IPluginRequestPermissionResultCallback {
    Conversation.ConversationType conversationType;
    String targetId;

    private CustomConversationFragment fragment;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_im_extension_album);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugin_image);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();

        // Requires the host to be a CustomConversationFragment; any other fragment type makes this
        // cast throw.
        fragment = (CustomConversationFragment) currentFragment;
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionCheckUtil.checkPermissions(currentFragment.getContext(), permissions)) {
            // Request code 23 must match the check in onActivityResult, or the picked images are
            // dropped.
            extension.startActivityForPluginResult(new Intent(currentFragment.getActivity(), PictureSelectorActivity.class), 23, this);
        } else {
            extension.requestPermissionForPluginResult(permissions, 255, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 23) {
            if (resultCode == Activity.RESULT_OK) {
                boolean sendOrigin = data.getBooleanExtra("sendOrigin", false);
                String json = data.getStringExtra(Intent.EXTRA_RETURN_RESULT);
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic map type at runtime so Gson
                // builds Integer values, and LinkedHashMap keeps the JSON's key order.
                java.lang.reflect.Type type = new TypeToken<LinkedHashMap<String, Integer>>() {
                }.getType();
                LinkedHashMap<String, Integer> map = gson.fromJson(json, type);

                fragment.onImageResult(map, sendOrigin);
            }
        }
    }

    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode, String[] permissions, int[] grantResults) {
        // Decides by re-checking the permissions rather than reading grantResults; the parameter
        // named fragment shadows the field, so results still go to the fragment saved in onClick.
        if (PermissionCheckUtil.checkPermissions(fragment.getActivity(), permissions)) {
            extension.startActivityForPluginResult(new Intent(fragment.getActivity(), PictureSelectorActivity.class), 23, this);
        } else {
            extension.showRequestPermissionFailedAlter(PermissionCheckUtil.getNotGrantedPermissionMsg(fragment.getActivity(), permissions, grantResults));
        }
        return true;
    }
}
