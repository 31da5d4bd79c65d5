/*
 * Listens for incoming RongIM messages. Command notifications end handling at once. A custom push
 * message gets a tap target chosen by its notice type. Its count is posted on EventBus and shown
 * as the app badge, then a system notification is shown. Friend-request messages and all other
 * content pass through with no action.
 */
package com.dravabex.seller.controller

import android.content.Intent
import android.text.TextUtils
import com.dravabex.seller.CustomApplication
import com.dravabex.seller.R
import com.dravabex.seller.event.PushMessageEvent
import com.dravabex.seller.friend.FriendCircleDetailActivity
import com.dravabex.seller.im.AddFriendMessage
import com.dravabex.seller.im.CustomPushMessage
import com.dravabex.seller.message.activity.MessageListActivity
import com.dravabex.seller.utils.NotificationUtils
import com.dravabex.seller.utils.notificationBadgeNumber
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import org.greenrobot.eventbus.EventBus

class ReceiveMessageManager : RongIMClient.OnReceiveMessageListener {

    override fun onReceived(message: Message, left: Int): Boolean {

        // Returns true at once for command notifications, so no badge or notification is produced.
        if (SUPER_DEVICENTF == message.objectName) {
            return true
        }
        //目前有通知和加好友请求,进行通知提示
        if (message.content is AddFriendMessage) {
        } else if (message.content is CustomPushMessage) {
            val customPushMessage = message.content as CustomPushMessage
            var intent: Intent?
            var title: String?
            when (customPushMessage.noticeType) {
                // Types 1 and 2 open the friend-circle detail screen only when jsonExtra has a
                // non-empty circleId. A missing extra or an empty id leaves intent null.
                1, 2 -> {
                    intent = customPushMessage.jsonExtra?.let {
                        val id = it.getString("circleId")
                        if (!TextUtils.isEmpty(id)) {
                            Intent(
                                CustomApplication.getApplication(),
                                FriendCircleDetailActivity::class.java
                            ).apply {
                                // NEW_TASK is needed because the activity is started from the
                                // application context, not from an activity.
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                putExtra("key_id", id)
                            }
                        } else {
                            null
                        }
                    }
                }
                // Types 5, 6 and 7 open the message list screen.
                5, 6, 7 -> {
                    intent = Intent(
                        CustomApplication.getApplication(),
                        MessageListActivity::class.java
                    ).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                }
                else -> {
                    // Other types still notify, but tapping the notification opens nothing.
                    intent = null
                }
            }

            // The count is posted before the badge is updated and the notification is shown.
            EventBus.getDefault().post(PushMessageEvent(customPushMessage.count))

            CustomApplication.getApplication()?.baseContext?.apply {
                notificationBadgeNumber(this, customPushMessage.count)
            }
            // An empty title falls back to the app name.
            title = if (TextUtils.isEmpty(customPushMessage.title)) {
                CustomApplication.getApplication()?.resources?.getString(R.string.app_name)
            } else {
                customPushMessage.title
            }
            NotificationUtils.showNotification(
                title,
                if (TextUtils.isEmpty(customPushMessage.message)) "" else customPushMessage.message,
                intent
            )
        }
        // Every message not handled as a command notification returns false.
        return false
    }

}
