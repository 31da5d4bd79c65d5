package com.dravabex.common.base;

import android.os.Environment;

/**
 * Cache folders (absolute paths under the app's folder on external storage) and the section
 * letters of the customer lists.
 */
public class Constants {
    private static final String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dravabex/seller";

    public static final String IMAGE_CACHE_DIR = APP_DIR + "/image";
    public static final String IMAGE_CACHE_UPLOAD = APP_DIR + "/upload";
    public static final String IMAGE_CACHE_CAMERA = APP_DIR + "/camera";
    public static final String APK_CACHE_DIR = APP_DIR + "/apk";
    public static final String NET_CACHE_DIR = APP_DIR + "/net";

    /**
     * Section letters A to Z; names that start with anything else go under "#", which the lists
     * add themselves.
     */
    public static final String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
}
