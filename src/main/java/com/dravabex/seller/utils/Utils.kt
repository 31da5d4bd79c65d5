/*
 * Stateless Android helpers for the seller screens. They read the status bar height by reflection,
 * build a Chinese list of permissions that are not yet granted, and send the user to this app's
 * settings page. They also copy a file in 1 KB chunks and load a remote image with Glide, sizing
 * its view to a fixed height while keeping the image's aspect ratio. No method calls another and
 * none keeps state, so they can be called in any order.
 */
package com.dravabex.seller.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.dravabex.common.base.dialog.TipDialog
import com.dravabex.seller.R
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

object Utils {
    /**
     * 计算状态栏的高度
     * @param context
     * @return
     */
    fun calcStatusBarHeight(context: Context): Int {
        // Stays -1 when the reflection or resource lookup throws, so callers must treat a negative
        // result as an unknown height.
        var height = -1
        try {
            // The reflected field holds a resource id rather than a size; the id is then resolved
            // against this context's resources to get pixels.
            val c = Class.forName("com.android.internal.R\$dimen")
            val `object` = c.newInstance()
            val field = c.getField("status_bar_height")
            val x = Integer.parseInt(field.get(`object`).toString())
            height = context.resources.getDimensionPixelSize(x)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return height
    }

    /**
     * Only the ok callback is overridden: it opens this app's details page in system settings,
     * started for a result with requestCode so the caller's onActivityResult is invoked when the
     * user comes back.
     */
    fun showPermissionDialog(activity: Activity, permissions: String, requestCode: Int) {
        TipDialog(activity, false).setTitle("请前往系统设置允许以下权限：").setContent(permissions).setListener(object :
                TipDialog.ClickListener {
            override fun ok() {
                //打开系统的详细权限界面
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // The package URI scopes the settings screen to this app's package.
                intent.data = Uri.fromParts("package", activity.packageName, null)
                activity.startActivityForResult(intent, requestCode)
            }
        }).show()
    }

    /**
     * 获取权限提示
     * @param permissions
     * @param applicationInfo
     */
    fun getPermissionTip(permissions: Array<String>, applicationInfo: Context): String {
        // Below API 23 permissions are granted at install, so there is nothing to report.
        if (Build.VERSION.SDK_INT < 23) {
            return ""
        }
        if (permissions.size < 1) {
            return ""
        }
        val sb = StringBuilder()
        for (requestPermission in permissions) {
            val checkSelfPermission = ContextCompat.checkSelfPermission(applicationInfo, requestPermission)
            if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
                continue
            }
            // Only storage, camera and audio have labels; any other ungranted permission adds
            // nothing. Read and write storage each append the same label, so if both are ungranted
            // the result is 读写存储、读写存储.
            when (requestPermission) {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE -> sb.append("读写存储").append("、")
                Manifest.permission.CAMERA -> sb.append("相机").append("、")
                Manifest.permission.RECORD_AUDIO -> sb.append("录音").append("、")
            }
        }
        if (sb.isEmpty()) {
            return ""
        }
        // Drops the trailing separator: if camera and audio are ungranted, 相机、录音、 becomes 相机、录音.
        return sb.substring(0, sb.length - 1)
    }

    /**
     * Returns true only when the whole source was copied; any exception is printed and yields
     * false. The target is overwritten, not appended to.
     */
    fun copy(source: File, target: File): Boolean {
        var `is`: FileInputStream? = null
        var os: FileOutputStream? = null
        try {
            `is` = FileInputStream(source)
            os = FileOutputStream(target)
            val buffer = ByteArray(1024)
            var len = `is`.read(buffer)
            // With a non-empty buffer, read returns -1 only at end of stream, so len > 0 ends the
            // loop exactly there.
            while (len > 0) {
                os.write(buffer, 0, len)
                len = `is`.read(buffer)
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on both success and failure, closing whichever streams were opened before the
            // error.
            try {
                `is`?.close()
                os?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return false
    }

    /**
     * Loads at original size with 5-pixel rounded corners, then sets the view to the fixed
     * R.dimen.dp_120 height and a width that keeps the image's ratio.
     */
    fun imLoadIntoUseFitWidth(context: Context, url: String, imageView: ImageView?) {
        Glide.with(context).load(url).apply(bitmapTransform(RoundedCorners(5))).override(Target.SIZE_ORIGINAL).into(object :
                SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // A null view is accepted; the loaded image is then simply dropped.
                if (imageView == null) return
                // The view's parent must be a FrameLayout, or this cast throws inside the Glide
                // callback.
                val layoutParams = imageView.layoutParams as FrameLayout.LayoutParams
                val showHeight = context.resources.getDimensionPixelOffset(R.dimen.dp_120)
                // Example: a 400x200 image with showHeight 240 gives a scale of 1.2 and a width of
                // round(480.0) = 480.
                val heightScale = showHeight / resource.intrinsicHeight.toFloat()
                val showWidth = Math.round(resource.intrinsicWidth * heightScale)
                layoutParams.width = showWidth
                layoutParams.height = showHeight
                imageView.layoutParams = layoutParams
                imageView.setImageDrawable(resource)
            }
        })


    }

    /**
     * 固定高度，按图片比例计算宽度
     */
    fun loadIntoUseFitWidth(context: Context, url: String, imageView: ImageView?) {
        Glide.with(context).load(url).override(Target.SIZE_ORIGINAL).into(object :
                SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                if (imageView == null) return
                val layoutParams = imageView.layoutParams as RecyclerView.LayoutParams
                val showHeight = context.resources.getDimensionPixelOffset(R.dimen.dp_180)
                val heightScale = showHeight / resource.intrinsicHeight.toFloat()
                val showWidth = Math.round(resource.intrinsicWidth * heightScale)
                layoutParams.width = showWidth
                layoutParams.height = showHeight
                imageView.layoutParams = layoutParams
                imageView.setImageDrawable(resource)
            }
        })


    }


}
