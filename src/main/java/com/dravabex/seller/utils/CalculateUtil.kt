package com.dravabex.seller.utils

import java.math.BigDecimal

/**
 *@Tool 计算工具
 */

object CalculateUtil {

    /**
     * 提供精确的加法运算。
     * @param num1 被加数
     * @param num2 加数
     * @return 两个参数的和
     */
    fun add(num1: Double, num2: Double): Double {
        // Going through toString() keeps the short decimal form, so add(0.1, 0.2) gives 0.3, not
        // 0.30000000000000004. The result is still converted back to Double.
        val b1 = BigDecimal(num1.toString())
        val b2 = BigDecimal(num2.toString())
        return b1.add(b2).toDouble()
    }

    /**
     * 提供精确的减法运算。
     * @param num1 被减数
     * @param num2 减数
     * @return 两个参数的差
     */
    fun sub(num1: Double, num2: Double): Double {
        val b1 = BigDecimal(num1.toString())
        val b2 = BigDecimal(num2.toString())
        return b1.subtract(b2).toDouble()
    }

    /**
     * 提供精确的乘法运算。
     * @param num1 被乘数
     * @param num2 乘数
     * @return 两个参数的积
     */
    fun mul(num1: Double, num2: Double): Double {
        val b1 = BigDecimal(num1.toString())
        val b2 = BigDecimal(num2.toString())
        return b1.multiply(b2).toDouble()
    }

    /**
     * 提供(相对)精确的除法运算，当发生除不尽的情况时，由scale参数指定精度，以后的数字四舍五入。
     * @param num1 被除数
     * @param num2 除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    @JvmOverloads
    fun div(num1: Number, num2: Number, scale: Int = 10): Double {

        if (scale < 0) {
            throw IllegalArgumentException("The scale must be a positive integer or zero")
        }

        val b1 = BigDecimal(num1.toString())
        val b2 = BigDecimal(num2.toString())
        // Rounds half up at scale digits. For example, div(2.0, 3.0, 2) gives 0.67. A zero divisor
        // throws ArithmeticException, and NaN or infinite input fails when it is parsed.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    /**
     * 提供四舍五入到指定位数的小数。
     * @param num 需要四舍五入的数字
     * @param scale 精确到小数点以后几位。
     * @return 舍入后的结果
     */
    fun round(num: Double, scale: Int): Double {

        if (scale < 0) {
            throw IllegalArgumentException("The scale must be a positive integer or zero")
        }

        val b = BigDecimal(num.toString())
        val one = BigDecimal("1")

        // Dividing by one at the given scale just rounds. For example, round(2.345, 2) gives 2.35.
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }
}
