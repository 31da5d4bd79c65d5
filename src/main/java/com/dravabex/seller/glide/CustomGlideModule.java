/*
 * Configures Glide when the app starts. It keeps a disk cache of up to 200 MB (209,715,200 bytes)
 * in the app's internal cache directory, decodes images as RGB_565 by default, and picks the log
 * level by build type. The disk-cache and source executors log any throwable that escapes a load
 * thread.
 */
package com.dravabex.seller.glide;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.dravabex.common.base.Constants;
import com.dravabex.seller.utils.BuildUtils;

/**
 * 使用Glide加载图片
 *
 */
@GlideModule
public class CustomGlideModule extends AppGlideModule {
    /**
     * 设置缓存目录
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 内部缓存目录，最大200MB
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, Constants.IMAGE_CACHE_DIR, 200 * 1024 * 1024));
        // 默认的图像质量
        builder.setDefaultRequestOptions(
                new RequestOptions().format(DecodeFormat.PREFER_RGB_565));

        //日志显示
        if(BuildUtils.isDebug()){
            // Debug builds log at INFO so load details are visible, while other builds report only
            // errors.
            builder.setLogLevel(Log.INFO);
        }else {
            builder.setLogLevel(Log.ERROR);
        }

        //线程异常捕捉
        GlideExecutor.UncaughtThrowableStrategy strategy = throwable ->
                            LogUtils.e("image"+throwable.toString());

        // The disk-cache and source executors share one strategy, so failures on cache reads and
        // on source fetches are logged the same way.
        builder.setDiskCacheExecutor(GlideExecutor.newDiskCacheExecutor(strategy));
        builder.setSourceExecutor(GlideExecutor.newSourceExecutor(strategy));

    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from looking for modules declared in the manifest, so this
        // annotated module supplies the configuration.
        return false;
    }
}
