/*
 * Push receiver that logs when a notification arrives or is clicked and returns false from both
 * callbacks.
 */
package com.dravabex.seller.receiver

import android.content.Context

import com.blankj.utilcode.util.LogUtils

import io.rong.push.PushType
import io.rong.push.notification.PushMessageReceiver
import io.rong.push.notification.PushNotificationMessage

class SealNotificationReceiver : PushMessageReceiver(){
    /**
     * Logs only the push type name at error level; the message content is not read.
     */
    override fun onNotificationMessageArrived(context: Context, pushType: PushType, pushNotificationMessage: PushNotificationMessage): Boolean {
        LogUtils.e("推送类型  = ${pushType.name}")
        return false
    }

    /**
     * Logs a fixed text on click and, like arrival, returns false.
     */
    override fun onNotificationMessageClicked(context: Context, pushType: PushType, pushNotificationMessage: PushNotificationMessage): Boolean {
        LogUtils.e("推动")
        return false
    }

}
