/*
 * Turns incoming JPush broadcasts into PushMessageEvent posts on the default EventBus. Every
 * broadcast first posts an event with count 0. If the extra parses as a JPushEntry, a second event
 * follows with its count and its noticeType, whose values line up with the TYPE_ constants below.
 */
package com.dravabex.seller.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.dravabex.seller.event.PushMessageEvent
import com.dravabex.seller.push.bean.JPushEntry
import org.greenrobot.eventbus.EventBus

/**
 * 点赞
 */
const val TYPE_LIKE = 1

/**
 * 评论、回复
 */
const val TYPE_COMMENT = 2

/**
 * 好友发送成功
 */
const val TYPE_SEND_FRIEND_SUCCESS = 3

/**
 * 好友发送失败
 */
const val TYPE_SEND_FRIEND_FAIL = 4

/**
 * 转账
 */
const val TYPE_TRANSFER = 5

/**
 * 分配给好友
 */
const val TYPE_ALLOCATION = 6

/**
 * 转让给其他人
 */
const val TYPE_TRANSFER_OTHER = 7

class SMessageReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val extra = intent.extras?.get("cn.jpush.android.EXTRA")
        LogUtils.e("推送---->$extra")

        // This is posted before any parsing, so subscribers still hear of the push when the extra
        // is missing or cannot be parsed.
        EventBus.getDefault().post(PushMessageEvent(0))

        extra?.run {
            try {
                //解析自定义消息
                val jPushEntry = Gson().fromJson(toString(), JPushEntry::class.java)
                jPushEntry?.apply {
                    // count and noticeType are strings. A non-numeric value throws here and the
                    // catch below drops it, so only the zero event remains.
                    val message = Integer.parseInt(count)
                    val pushMessageEvent = PushMessageEvent(message)
                    pushMessageEvent.type = Integer.parseInt(noticeType)
                    LogUtils.e("推送$count")
                    EventBus.getDefault().post(pushMessageEvent)
                }
            } catch (e: Exception) {
            }
        }

    }
}
