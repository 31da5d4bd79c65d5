/*
 * Thin static wrapper over the default SPUtils file for strings, ints and booleans.
 */
package com.dravabex.seller.utils;

import com.blankj.utilcode.util.SPUtils;

/**
 * 应用的 SharedPreferences，与代码中直接使用的 SPUtils.getInstance() 是同一个文件
 */
public final class SharedPreferencesUtils {

    private SharedPreferencesUtils() {
    }

    /**
     * Missing keys read as null, 0 or false, so a stored 0 or false looks the same as an absent
     * key.
     */
    public static String getString(String key) {
        return SPUtils.getInstance().getString(key, null);
    }

    public static int getInt(String key) {
        return SPUtils.getInstance().getInt(key, 0);
    }

    public static boolean getBoolean(String key) {
        return SPUtils.getInstance().getBoolean(key, false);
    }

    public static void putString(String key, String value) {
        SPUtils.getInstance().put(key, value);
    }

    public static void putInt(String key, int value) {
        SPUtils.getInstance().put(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        SPUtils.getInstance().put(key, value);
    }

    /**
     * Removes every key in that file, not only the keys written through this class.
     */
    public static void clearAll() {
        SPUtils.getInstance().clear();
    }
}
