/*
 * Reads the version code, the debug flag and the build time from the generated BuildConfig so
 * other code need not import it; the private constructor prevents instances.
 */
package com.dravabex.seller.utils;

import com.dravabex.seller.BuildConfig;

/**
 * 编译信息，取自 BuildConfig
 */
public final class BuildUtils {

    private BuildUtils() {
    }

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    public static long getBuildTime() {
        return BuildConfig.BUILD_TIME;
    }
}
