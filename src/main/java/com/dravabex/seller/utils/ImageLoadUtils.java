/*
 * Wraps Glide for putting images into ImageViews, for decoding bitmaps synchronously off the main
 * thread, and for writing images into the public Pictures folder. The three view loaders differ
 * only in the transform they hand to load. load then layers the placeholder, error image and size
 * override on top and starts the request. Gallery saves get their target path from newGalleryFile
 * and end with scanFile so the media scanner picks the file up. saveImage reports through its
 * listener, saveBitmap through its return value.
 */
package com.dravabex.seller.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dravabex.common.base.CImageLoadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片加载（Glide）与保存到相册
 */
public class ImageLoadUtils extends CImageLoadUtils {

    /**
     * 圆角大小（dp）
     */
    private static final int ROUND_RADIUS_DP = 4;

    /**
     * 图片下载保存的回调：成功时为保存后的文件
     */
    public interface ImageDownloadListener extends ImagesDownloadListener {
    }

    /**
     * No transform is passed, so Glide may still add its default crop based on the view's scale
     * type.
     */
    public static void loadImage(ImageBuilder builder) {
        load(builder, null);
    }

    /**
     * 圆角图片
     */
    public static void loadRoundImage(ImageBuilder builder) {
        // The radius is converted from dp on each call; for example, 4 dp at density 3.0 gives 12
        // px.
        RoundedCorners corners = new RoundedCorners(ScreenUtils.dp2px(ROUND_RADIUS_DP));
        // Once a transform is set, Glide no longer adds its own crop for the view's scale type.
        // CENTER_CROP therefore has to be added back explicitly, ahead of the corners, so the
        // corners are cut on the cropped bounds.
        if (builder.scaleType == ImageView.ScaleType.CENTER_CROP) {
            load(builder, new RequestOptions().transform(new CenterCrop(), corners));
        } else {
            load(builder, new RequestOptions().transform(corners));
        }
    }

    /**
     * 圆形图片（头像）
     */
    public static void loadCircleImage(ImageBuilder builder) {
        // CircleCrop crops and masks in one step, so the scale type is not checked here.
        load(builder, new RequestOptions().transform(new CircleCrop()));
    }

    /**
     * Shared by the three public loaders; transform is the base options object, or null for none.
     */
    private static void load(ImageBuilder builder, @Nullable RequestOptions transform) {
        ImageView imageView = builder.imageView;
        // Without a target view or a context there is nothing to bind the request to, so the call
        // is dropped silently.
        if (imageView == null || builder.context == null) {
            return;
        }
        // The scale type is set before into so that Glide sees it when it decides on a default
        // crop.
        if (builder.scaleType != null) {
            imageView.setScaleType(builder.scaleType);
        }
        RequestOptions options = transform != null ? transform : new RequestOptions();
        // An id of 0 means no resource, so the placeholder and error image are set only when a
        // real id was given.
        if (builder.placeHolder != 0) {
            options = options.placeholder(builder.placeHolder);
        }
        if (builder.error != 0) {
            options = options.error(builder.error);
        }
        // The override needs both sides; a single positive side is ignored, and Glide then sizes
        // from the view.
        if (builder.width > 0 && builder.height > 0) {
            options = options.override(builder.width, builder.height);
        }
        // into ties the request to the view, so a later load into the same view replaces this one.
        Glide.with(builder.context).load(builder.getModel()).apply(options).into(imageView);
    }

    /**
     * 同步加载本地图片，缩小到 width x height 以内；不能在主线程调用，失败时为 null
     */
    @Nullable
    public static Bitmap loadBitmap(Context context, File file, int width, int height) {
        // CENTER_INSIDE downsampling decodes the file at a size that fits inside width x height,
        // keeping the aspect ratio and never scaling up.
        return submit(Glide.with(context).asBitmap().load(file).downsample(DownsampleStrategy.CENTER_INSIDE), width, height);
    }

    /**
     * 同步加载图片资源，缩小到 width x height 以内；不能在主线程调用，失败时为 null
     */
    @Nullable
    public static Bitmap loadBitmap(Context context, @DrawableRes int resId, int width, int height) {
        // Same path as the file overload; only the source is a drawable resource id.
        return submit(Glide.with(context).asBitmap().load(resId).downsample(DownsampleStrategy.CENTER_INSIDE), width, height);
    }

    /**
     * 同步加载网络图片，居中裁剪成 width x height 的圆角图；不能在主线程调用，失败时为 null
     */
    @Nullable
    public static Bitmap loadRoundBitmap(Context context, String url, int width, int height) {
        // Unlike the two loaders above, the image is first cropped to fill width x height and only
        // then are the corners cut, so the bitmap has the requested size.
        return submit(Glide.with(context).asBitmap().load(url)
                .transform(new CenterCrop(), new RoundedCorners(ScreenUtils.dp2px(ROUND_RADIUS_DP))), width, height);
    }

    /**
     * Blocks the calling thread until Glide finishes. Any failure, including an interrupted wait,
     * is printed and turned into null, so callers only need a null check.
     */
    private static Bitmap submit(RequestBuilder<Bitmap> request, int width, int height) {
        try {
            return request.submit(width, height).get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 下载图片（网络地址或本地路径）保存到相册，回调在主线程
     */
    public static void saveImage(Context context, String url, final ImageDownloadListener listener) {
        // The scan broadcast is later sent from the application context taken here, not from the
        // caller's context.
        final Context appContext = context.getApplicationContext();
        // Glide first fetches the source into a local file. Its target callbacks run on the main
        // thread, so the copy below runs there too.
        Glide.with(context).asFile().load(url).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                // A fresh timestamped name is used, so each save gets a new file name, down to the
                // millisecond.
                File target = newGalleryFile(null);
                // On a failed copy the error carries the target path and no scan is sent.
                if (!Utils.INSTANCE.copy(resource, target)) {
                    if (listener != null) {
                        listener.onFail(new IOException("图片保存失败：" + target));
                    }
                    return;
                }
                // The scan runs only after a successful copy. The listener then receives the
                // gallery file, not Glide's cache file.
                scanFile(appContext, target);
                if (listener != null) {
                    listener.onSuccess(target);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (listener != null) {
                    // A download failure reports the source address, while a copy failure reports
                    // the target path.
                    listener.onFail(new IOException("图片下载失败：" + url));
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * 图片保存到相册，文件名按时间生成
     *
     * @return 保存后的路径，失败时为 null
     */
    @Nullable
    public static String saveBitmap(Bitmap bitmap) {
        return saveBitmap(bitmap, null);
    }

    /**
     * 图片保存到相册
     *
     * @param name 文件名（不含扩展名），为空时按时间生成
     * @return 保存后的路径，失败时为 null
     */
    @Nullable
    public static String saveBitmap(Bitmap bitmap, @Nullable String name) {
        // A null bitmap returns null before any file is created.
        if (bitmap == null) {
            return null;
        }
        // FileOutputStream truncates an existing file, so a repeated name replaces the earlier
        // image.
        File target = newGalleryFile(name);
        try (OutputStream out = new FileOutputStream(target)) {
            // A false result from compress is treated like an IO error and gives null;
            // try-with-resources still closes the stream.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // This overload has no context parameter, so the scan uses the application from utilcode's
        // Utils.
        scanFile(com.blankj.utilcode.util.Utils.getApp(), target);
        return target.getAbsolutePath();
    }

    /**
     * 图片保存到相册，并提示结果
     */
    public static void saveBitmaps(Bitmap bitmap, Activity activity) {
        String path = saveBitmap(bitmap);
        // An empty or null path selects the failure text.
        Toast.makeText(activity, TextUtils.isEmpty(path) ? "保存图片失败！" : "图片保存成功！", Toast.LENGTH_SHORT).show();
    }

    /**
     * 把 View 当前的样子画成图片
     */
    public static Bitmap getBitmapFromView(View view) {
        // createBitmap rejects zero sizes, so a view that has not been laid out yet yields a blank
        // 1 x 1 bitmap instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // draw paints the view and its children as they are now, background included.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static File newGalleryFile(@Nullable String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An empty or null name falls back to IMG_ plus date, time and milliseconds. ".jpg" is
        // always appended, so name must not carry its own extension.
        if (TextUtils.isEmpty(name)) {
            name = "IMG_" + TimeUtils.getCurrentTime("yyyyMMdd_HHmmss_SSS");
        }
        return new File(dir, name + ".jpg");
    }

    /**
     * 通知系统相册收录新图片
     */
    private static void scanFile(Context context, File file) {
        // A media scanner broadcast with a file Uri for just this file, so it shows up in gallery
        // apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }
}
