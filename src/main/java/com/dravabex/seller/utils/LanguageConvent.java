/*
 * Turns Chinese characters into uppercase Latin letters for the customer list's index and sorting.
 * getPinYin walks the text and sends each basic CJK character to hanToPinyin. On Android 10 and
 * later, hanToPinyin uses one shared ICU transliterator and returns the full syllable. Below that
 * it falls back to a GB2312 table that yields only the initial letter. getFirstChar takes the
 * first letter of that result as the index key.
 */
package com.dravabex.seller.utils;

import android.icu.text.Transliterator;
import android.os.Build;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * 汉字转拼音，用于客户列表的 A-Z 索引和排序
 */
public final class LanguageConvent {

    /**
     * GB2312 一级汉字按拼音排序，下面是各声母第一个汉字的区位码（I、U、V 没有汉字）
     */
    private static final int[] GB_CODES = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    /**
     * Runs parallel to GB_CODES: letter i covers codes from GB_CODES[i] up to, but not including,
     * GB_CODES[i + 1]. That is why GB_CODES has one more entry.
     */
    private static final char[] GB_LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    /**
     * Created lazily; its creation and every use happen under the class lock, so all callers share
     * one instance, one at a time.
     */
    private static Transliterator transliterator;

    private LanguageConvent() {
    }

    /**
     * 汉字（基本区 4E00-9FA5）转成大写拼音（不带声调），其他字符不变："张三abc" -> "ZHANGSANabc"
     */
    public static String getPinYin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only this range is converted; extension-block characters and all other text pass
            // through unchanged.
            if (c >= 0x4E00 && c <= 0x9FA5) {
                sb.append(hanToPinyin(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 名字的索引字母：拼音首字母（大写），不是字母时为 "#"，名字为空时为 " "
     */
    public static String getFirstChar(String name) {
        if (TextUtils.isEmpty(name)) {
            return " ";
        }
        String pinyin = getPinYin(name);
        // Below Android 10, a Chinese character outside GB2312 level one comes back unchanged and
        // so ends up as "#".
        char first = pinyin.isEmpty() ? name.charAt(0) : pinyin.charAt(0);
        if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
            return String.valueOf(first).toUpperCase(Locale.ROOT);
        }
        return "#";
    }

    private static String hanToPinyin(char c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            synchronized (LanguageConvent.class) {
                if (transliterator == null) {
                    // Han-Latin gives toned pinyin and Latin-ASCII then strips the tones. Trim and
                    // uppercase turn the result into a form such as ZHANG.
                    transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
                }
                return transliterator.transliterate(String.valueOf(c)).trim().toUpperCase(Locale.ROOT);
            }
        }
        // Android 10 以下没有 Transliterator，只取 GB2312 一级汉字的声母
        return gbInitial(c);
    }

    private static String gbInitial(char c) {
        // GB2312 encodes a Chinese character as two bytes; anything that encodes to fewer is
        // returned as is.
        byte[] bytes = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        if (bytes.length < 2) {
            return String.valueOf(c);
        }
        // Each byte minus 0xA0 gives zone and position. For example, bytes 0xB0 0xA1 give 16 * 100
        // + 1 = 1601, the first A entry.
        int code = ((bytes[0] & 0xff) - 0xa0) * 100 + ((bytes[1] & 0xff) - 0xa0);
        for (int i = 0; i < GB_LETTERS.length; i++) {
            if (code >= GB_CODES[i] && code < GB_CODES[i + 1]) {
                return String.valueOf(GB_LETTERS[i]);
            }
        }
        // Codes below 1601, or from 5590 up, match no letter and come back unchanged.
        return String.valueOf(c);
    }
}
