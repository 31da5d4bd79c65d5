/*
 * Rounds and formats numbers for display with BigDecimal and HALF_UP. float input goes through
 * Float.toString first. String input goes through a trimmed parse that yields null when it is not
 * a number. The display methods finish in format, which drops trailing zeros.
 */
package com.dravabex.seller.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * 最多保留一位小数，去掉末尾的 0：12.0 -> "12"，12.34 -> "12.3"，12.35 -> "12.4"
     */
    public static String getMaxOneDecimal(float number) {
        return format(toDecimal(number), 1);
    }

    /**
     * An int has no decimals, so it is printed as is; the same holds for the two-decimal int
     * overload.
     */
    public static String getMaxOneDecimal(int number) {
        return String.valueOf(number);
    }

    /**
     * 不是数字时原样返回
     */
    public static String getMaxOneDecimal(String number) {
        BigDecimal decimal = parse(number);
        // Null input gives "" rather than null.
        return decimal == null ? StringUtils.getNotNullStr(number) : format(decimal, 1);
    }

    /**
     * 最多保留两位小数，去掉末尾的 0：0.80 -> "0.8"，1.0 -> "1"
     */
    public static String getMaxTwoDecimal(float number) {
        return format(toDecimal(number), 2);
    }

    public static String getMaxTwoDecimal(int number) {
        return String.valueOf(number);
    }

    /**
     * 四舍五入保留一位小数
     */
    public static float getOneDecimal(float number) {
        // For example, 3.14159f gives 3.1f, and HALF_UP turns 2.25f into 2.3f.
        return toDecimal(number).setScale(1, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * 不是数字时为 0
     */
    public static float getOneDecimal(String number) {
        BigDecimal decimal = parse(number);
        // Same rounding as the float overload after a trimmed parse; "abc" and null both give 0.
        return decimal == null ? 0f : decimal.setScale(1, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * 四舍五入保留两位小数
     */
    public static float getTwoDecimal(float number) {
        return toDecimal(number).setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    public static float getTwoDecimal(int number) {
        return number;
    }

    /**
     * 不是数字时为 0
     */
    public static float getTwoDecimal(String number) {
        BigDecimal decimal = parse(number);
        return decimal == null ? 0f : decimal.setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * 字符串转 int，不是整数时为 -1
     */
    public static int strToInt(String str) {
        if (str == null) {
            return -1;
        }
        try {
            // Surrounding spaces are allowed. Decimals, empty text and values outside the int
            // range all throw and end as -1.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static BigDecimal toDecimal(float number) {
        // 按 float 的十进制写法转换，避免 0.35f 变成 0.3499999...
        return new BigDecimal(Float.toString(number));
    }

    private static BigDecimal parse(String number) {
        if (number == null) {
            return null;
        }
        try {
            // BigDecimal also accepts exponent forms, so "1e3" parses and later formats as "1000".
            return new BigDecimal(number.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String format(BigDecimal decimal, int scale) {
        // stripTrailingZeros can leave an exponent, e.g. 1200 becomes 1.2E+3, which toPlainString
        // writes back as "1200".
        BigDecimal result = decimal.setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros();
        // Zero is returned as "0" whatever its scale or sign; for example, -0.04 at one decimal
        // gives "0".
        if (result.signum() == 0) {
            return "0";
        }
        return result.toPlainString();
    }
}
