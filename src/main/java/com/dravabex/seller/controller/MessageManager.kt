/*
 * Installs a RongIM send listener. Before a voice message goes out, the listener adds a JSON extra
 * with customer, WeChat and nickname fields. It logs every send result. A private helper uploads a
 * local file through the application's upload manager on a background thread, using a token from
 * UploadImageController.
 */
package com.dravabex.seller.controller

import android.net.Uri
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadOptions
import com.dravabex.common.base.AppExecutors
import com.dravabex.seller.CustomApplication
import com.dravabex.seller.customer_list.helper.CustomerHelper
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.VoiceMessage
import java.io.File
import java.util.Objects

object MessageManager {

    fun bindSendMessageListener() {
        // Setting the listener replaces any one set before.
        RongIM.getInstance().setSendMessageListener(SGASendMessageListener())
    }

    fun unBindSendMessageListener() {
        // Passing null removes the listener, so outgoing messages are no longer changed.
        RongIM.getInstance().setSendMessageListener(null)
    }

    private fun uploadVideoImage(uri: Uri) {
        // Fetching the token and uploading both run on the background executor, not on the calling
        // thread.
        AppExecutors.getInstance().runOnBackground {
            val uploadToken = UploadImageController.getUploadToken()
            val file = File(uri.path)
            // Kotlin's assert only checks when JVM assertions are on. If the token is null, the !!
            // below throws.
            assert(uploadToken != null)
            Objects.requireNonNull(Objects.requireNonNull(CustomApplication.getApplication()).uploadManager)
                .put(file, file.name, uploadToken!!.token, UpCompletionHandler { key, info, response ->
                    if (info.isOK) {
                    }
                }, UploadOptions(null, null, false, UpProgressHandler { key, percent -> }, null))
        }
    }

    class SGASendMessageListener : RongIM.OnSendMessageListener {

        /**
         * The returned message is the one RongIM goes on to send. Only voice messages are rebuilt.
         */
        override fun onSend(message: Message?): Message? {
            return if (message != null) {
                when (message.content) {
                    is VoiceMessage -> {
                        var extra = JSONObject()
                        val targetId = message.targetId
                        // Looks up stored chat info for the conversation target, which may be
                        // null.
                        var customerDetailsInfo = CustomerHelper.getCustomerChatInfo(targetId)
                        if (customerDetailsInfo != null) {
                            var accountId = customerDetailsInfo.accountId
                            // The WeChat ids and employeeId are added only when the customer's
                            // accountId equals the target. Otherwise the info is discarded, so the
                            // consumer fields below are skipped as well.
                            if (targetId == accountId) {
                                extra.put("fromWxId", customerDetailsInfo.bindWxId)
                                extra.put("toWxId", customerDetailsInfo.weChatId)
                                extra.put("employeeId", LoginController.getUser()?.id)
                            } else {
                                customerDetailsInfo = null
                            }
                        }
                        customerDetailsInfo?.apply {
                            extra.put("consumer_id", this.id)
                            extra.put("toNick", this.name)
                        }
                        // fromNick is added on every voice message, even when no customer matched.
                        extra.put("fromNick", LoginController.getUser()?.name)
                        (message.content as VoiceMessage).extra = extra.toString()
                        // Builds a new Message for the same target, always as a private
                        // conversation, carrying the content whose extra was just set.
                        Message.obtain(
                            targetId,
                            Conversation.ConversationType.PRIVATE,
                            message.content
                        )
                    }
                    else -> {
                        message
                    }
                }
            } else {
                message
            }
        }

        override fun onSent(message: Message?, sentMessageErrorCode: RongIM.SentMessageErrorCode?): Boolean {
            LogUtils.e("message = $message sentMessageErrorCode = $sentMessageErrorCode")
            Log.e("MessageManager", "message = $message sentMessageErrorCode = $sentMessageErrorCode")
            // Logs through both loggers and returns false for every result.
            return false
        }
    }
}
