/*
 * Sets the launcher icon's unread count by choosing a path from the device manufacturer string.
 * OPPO devices go through ShortcutBadger, Huawei devices through a call to the Huawei launcher's
 * content provider, and any other maker gets no call. A separate helper reports whether a
 * broadcast intent has a receiver.
 */
package com.dravabex.seller.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils

import me.leolin.shortcutbadger.ShortcutBadger

/**
 * 消息未读数
 */


fun notificationBadgeNumber(context: Context, badgeNumber: Int) {

    val manufacturer = DeviceUtils.getManufacturer()
    LogUtils.e(manufacturer)
    when {

        // OPPO is matched by substring, while Huawei below needs an exact, case-sensitive match:
        // "huawei" or "HUAWEI" pass, "Huawei" does not.
        manufacturer.contains(MANUFACTURER_OPPO) -> {
            ShortcutBadger.applyCount(context, badgeNumber)
        }
        manufacturer =="huawei" || manufacturer == MANUFACTURER_HUAWEI -> {
            LogUtils.e("消息推送")
            val extra = Bundle()
            // The provider is given the package, the launch activity class and the count.
            extra.putString("package", "com.dravabex.seller")
            extra.putString("class", "com.dravabex.seller.activity.SplashActivity")
            extra.putInt("badgenumber", badgeNumber)
            context.contentResolver.call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra)
        }
        manufacturer == "xiaomi" || manufacturer == "XIAOMI" -> {

        }
        else -> {

        }
    }

}

/**
 * ROM厂商
 */
const val MANUFACTURER_HUAWEI = "HUAWEI"
const val MANUFACTURER_OPPO = "OPPO"

/**
 * 是否有可接收该广播的接收者
 */
fun canResolveBroadcast(context: Context, intent: Intent?): Boolean {

    val packageManager = context.packageManager
    // The intent must be non-null, or this throws NullPointerException.
    val receivers = packageManager.queryBroadcastReceivers(intent!!, 0)
    return receivers != null && receivers.size > 0
}
