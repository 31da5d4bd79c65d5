/*
 * Checks the camera permission and starts the system camera so that the photo is written to a file
 * the caller already knows. openCamera returns the file's path right away, before any photo
 * exists, so the caller keeps it and reads the file when the result with its request code arrives;
 * hasCameraPermission only checks and never asks.
 */
package com.dravabex.seller.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.Utils;

import java.io.File;

public final class CameraUtils {

    private static final String FILE_PROVIDER = "com.dravabex.seller.FileProvider";

    private CameraUtils() {
    }

    public static boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 打开系统相机拍照，照片写到相册目录（DCIM/Camera），结果在 onActivityResult 的 requestCode 中返回
     *
     * @return 照片的保存路径
     */
    public static String openCamera(Activity activity, int requestCode) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File photo = new File(dir, "IMG_" + TimeUtils.getCurrentTime("yyyyMMdd_HHmmss") + ".jpg");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, FILE_PROVIDER, photo);
        } else {
            uri = Uri.fromFile(photo);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the photo through the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return photo.getAbsolutePath();
    }
}
