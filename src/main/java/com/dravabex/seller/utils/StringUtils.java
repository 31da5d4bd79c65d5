/*
 * Null-safe string helpers plus a search matcher. The matcher checks the text as typed and,
 * through LanguageConvent, its pinyin spelling and its pinyin initials.
 */
package com.dravabex.seller.utils;

import android.text.TextUtils;

import java.util.Locale;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * null 转成 ""
     */
    public static String getNotNullStr(String str) {
        return str == null ? "" : str;
    }

    /**
     * 取第一个非空的字符串，都为空时返回 ""
     */
    public static String getNotNullStr(String first, String second) {
        // An empty first counts as absent, just like null. second only gets a null check, so an
        // empty second is returned as "".
        if (!TextUtils.isEmpty(first)) {
            return first;
        }
        return getNotNullStr(second);
    }

    /**
     * 搜索匹配：文字包含关键字（不区分大小写），或者拼音全拼 / 拼音首字母包含关键字，例如 "张三" 可以用 "zhang"、"zs" 搜到
     */
    public static boolean matching(String text, String key) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            return false;
        }
        // The key is trimmed but the text is not; a blank key never matches.
        String upperKey = key.trim().toUpperCase(Locale.ROOT);
        if (upperKey.isEmpty()) {
            return false;
        }
        if (text.toUpperCase(Locale.ROOT).contains(upperKey)) {
            return true;
        }
        StringBuilder pinyin = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // Each character is converted on its own so that its first letter can go into
            // initials; Latin letters and digits pass through as themselves. "张三" gives ZHANGSAN
            // and ZS on Android 10 and later, and ZS for both below.
            String py = LanguageConvent.getPinYin(String.valueOf(text.charAt(i))).toUpperCase(Locale.ROOT);
            if (py.isEmpty()) {
                continue;
            }
            pinyin.append(py);
            initials.append(py.charAt(0));
        }
        return pinyin.toString().contains(upperKey) || initials.toString().contains(upperKey);
    }
}
