/*
 * Singleton broadcast receiver tied to one custom action string; register subscribes it with a
 * filter for that action and unRegister removes the same instance.
 */
package com.dravabex.seller.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

object NotificationUpdateListReceiver : BroadcastReceiver() {

    private var NOTIFICATION_UPDATE_LIST_RECEIVER = "com.dravabex.seller.NotificationUpdateListReceiver"

    override fun onReceive(context: Context?, intent: Intent?) {
    }

    /**
     * A new filter is built on each call, holding only the single custom action.
     */
    private fun getIntentFilter() : IntentFilter{
        return IntentFilter().apply {
            addAction(NOTIFICATION_UPDATE_LIST_RECEIVER)
        }
    }

    fun register(context: Context) {
        context.registerReceiver(this,getIntentFilter())
    }

    /**
     * Because this is an object, the instance removed is the one registered; Android throws
     * IllegalArgumentException if it was not registered.
     */
    fun unRegister(context: Context) {
        context.unregisterReceiver(this)
    }
}
