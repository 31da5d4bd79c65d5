/*
 * Collects the settings of one image load: a source that is either a URL string or a File, the
 * target view, placeholder and error drawables, scale type and size. Setters return this so calls
 * can chain, and the package-private fields can be read by code in the same package, such as
 * ImageLoadUtils.
 */
package com.dravabex.seller.utils;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import java.io.File;

/**
 * 一次图片加载的参数，交给 ImageLoadUtils 加载
 */
public class ImageBuilder {

    final Context context;
    /**
     * 网络地址或本地路径，与 file 二选一
     */
    final String url;
    /**
     * Set only by the File constructors; those leave url null, and the String constructors leave
     * file null.
     */
    final File file;
    ImageView imageView;
    /**
     * Resource ids default to 0, which is not a valid resource id.
     */
    @DrawableRes
    int placeHolder;
    @DrawableRes
    int error;
    ImageView.ScaleType scaleType;
    /**
     * Width and height stay 0 until setSize is called.
     */
    int width;
    int height;

    public ImageBuilder(Context context, String url) {
        this(context, url, null);
    }

    public ImageBuilder(Context context, String url, ImageView imageView) {
        this.context = context;
        this.url = url;
        this.file = null;
        this.imageView = imageView;
    }

    public ImageBuilder(Context context, File file) {
        this(context, file, null);
    }

    public ImageBuilder(Context context, File file, ImageView imageView) {
        this.context = context;
        this.url = null;
        this.file = file;
        this.imageView = imageView;
    }

    public ImageBuilder setImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    public ImageBuilder setPlaceHolder(@DrawableRes int placeHolder) {
        this.placeHolder = placeHolder;
        return this;
    }

    public ImageBuilder setError(@DrawableRes int error) {
        this.error = error;
        return this;
    }

    public ImageBuilder setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    /**
     * 加载的图片尺寸（像素）
     */
    public ImageBuilder setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Returns the file when it is set, otherwise the url string, which is null if null was passed
     * in.
     */
    Object getModel() {
        return file != null ? file : url;
    }
}
