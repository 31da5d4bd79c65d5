/*
 * Permission helpers: a storage check against the application context, a camera check passed on to
 * CameraUtils, and thin forwards of the settings dialog and tip text to the shared Utils instance.
 */
package com.dravabex.seller.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 权限检查与提示，提示框和提示文字用 Utils 中的实现
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * 是否有读写存储权限
     */
    public static boolean hasStoragePermission() {
        // Both read and write must be granted; if either is missing the result is false.
        return isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasCameraPermission() {
        return CameraUtils.hasCameraPermission();
    }

    /**
     * 提示前往系统设置打开权限，从设置返回时在 onActivityResult 中收到 requestCode
     */
    public static void showPermissionDialog(Activity activity, String tip, int requestCode) {
        Utils.INSTANCE.showPermissionDialog(activity, tip, requestCode);
    }

    /**
     * 未授予的权限的名称，用 "、" 隔开，例如 "读写存储、相机"
     */
    public static String getPermissionTip(String... permissions) {
        return Utils.INSTANCE.getPermissionTip(permissions, com.blankj.utilcode.util.Utils.getApp());
    }

    /**
     * Checks against the application from utilcode, so no Activity is needed; only a granted
     * result counts as true.
     */
    private static boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(com.blankj.utilcode.util.Utils.getApp(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
