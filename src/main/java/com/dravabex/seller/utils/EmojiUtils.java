package com.dravabex.seller.utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * emoji 表情（两个 UTF-16 代理字符）上传时转成 ASCII 的 "\\ud83d\\ude03" 形式，显示时再转回表情
 */
public final class EmojiUtils {

    /**
     * The first group must be a high surrogate (d800 to dbff) and the second a low one (dc00 to
     * dfff), in either hex case, so a lone escape is left as text.
     */
    private static final Pattern ESCAPED_EMOJI =
            Pattern.compile("\\\\u([dD][89abAB][0-9a-fA-F]{2})\\\\u([dD][c-fC-F][0-9a-fA-F]{2})");

    private EmojiUtils() {
    }

    /**
     * 把转义过的 emoji 还原成表情，用于显示；null 为 ""
     */
    public static CharSequence replaceEmoji(String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = ESCAPED_EMOJI.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            char high = (char) Integer.parseInt(matcher.group(1), 16);
            char low = (char) Integer.parseInt(matcher.group(2), 16);
            matcher.appendReplacement(sb, Matcher.quoteReplacement(new String(new char[]{high, low})));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * 把 emoji 表情转义成 ASCII，用于上传；其他文字不变
     */
    public static String replaceEmojiToAscii(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isHighSurrogate(c) && i + 1 < text.length() && Character.isLowSurrogate(text.charAt(i + 1))) {
                sb.append(String.format(Locale.ROOT, "\\u%04x\\u%04x", (int) c, (int) text.charAt(i + 1)));
                i++;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
