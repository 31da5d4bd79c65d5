/*
 * Gets millisecond timestamps for today's bounds and for the Monday of a given week. Each one
 * formats a date as yyyy-MM-dd, appends a time and parses the result back through TimeUtils.
 */
package com.dravabex.seller.utils

import com.blankj.utilcode.util.TimeUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 获取每天的开始时间
 */
fun getTodayStart(): Long {
    val day = Date()
    return TimeUtils.string2Millis(getDateFormat(simpleDateFormat).format(day) + " 00:00:00")
}

/**
 * 获取每天的结束时间
 */
fun getTodayEnd(): Long {
    val day = Date()
    // "24:00:00" only parses if the parser is lenient, which rolls it to the next day's midnight.
    return TimeUtils.string2Millis(getDateFormat(simpleDateFormat).format(day) + " 24:00:00")
}

/**
 * 周
 */
fun getWeekLastDay(date: Date): Long {
    val cal = Calendar.getInstance()
    // With Monday as the first day, setting DAY_OF_WEEK moves back to this week's Monday, even
    // when starting from a Sunday.
    cal.firstDayOfWeek = Calendar.MONDAY
    cal.time = date
    cal[Calendar.DAY_OF_WEEK] = Calendar.MONDAY //设置周一
    // The Monday's midnight, as getTodayStart builds it.
    return TimeUtils.string2Millis(getDateFormat(simpleDateFormat).format(cal.time) + " 00:00:00")
}

const val simpleDateFormat = "yyyy-MM-dd"
const val simpleDateFormatTime = "yyyy-MM-dd HH:mm:ss"

fun getDateFormat(format: String): SimpleDateFormat {
    // A new formatter is built on each call with the default locale.
    return SimpleDateFormat(format)
}
