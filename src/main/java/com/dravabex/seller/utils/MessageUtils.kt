/*
 * Builds and sends chat messages through the RongIM client: text, image, money, mini-program and
 * link messages. Each message gets the pending mention info, a JSON extra that pairs the seller
 * with the customer, and the logged-in user's UserInfo. Images take two steps. insertImageMessage
 * first stores a local placeholder marked SENDING. Then it either uploads the file to Qiniu on a
 * background thread or, when a URL is already known, marks the placeholder SENT. Both paths end in
 * sendImageMessage, which sends a CustomImageMessage on the UI thread. Outcomes reach callers
 * through MessageSendListener, except sendMoneyMessage, which posts an IMMessageEvent instead.
 */
package com.dravabex.seller.utils

import android.net.Uri
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import com.dravabex.common.base.AppExecutors
import com.dravabex.seller.CustomApplication
import com.dravabex.seller.controller.LoginController
import com.dravabex.seller.controller.UploadImageController
import com.dravabex.seller.event.IMMessageEvent
import com.dravabex.seller.im.LinkMessage
import com.dravabex.seller.im.image.CustomImageMessage
import com.dravabex.seller.im.money_related.MoneyRelatedMessage
import com.dravabex.seller.im.small_program.SmallProgramMessage
import com.dravabex.seller.model.CustomerInfo
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import io.rong.imkit.RongContext
import io.rong.imkit.RongIM
import io.rong.imkit.mention.RongMentionManager
import io.rong.imkit.model.Event
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.ImageMessage
import io.rong.message.TextMessage
import java.io.File
import java.nio.charset.StandardCharsets
import org.greenrobot.eventbus.EventBus
import org.json.JSONException

object MessageUtils {

    /**
     * Cache of extra JSON keyed by targetId, shared by the text, image and link senders. Only
     * getExtraJson writes to it and nothing shown removes entries, so a target keeps the customer
     * fields captured on its first successful build for the life of the process.
     */
    private val extraInfoMap = HashMap<String, String>()

    /**
     * Returns the cached extra for targetId, or builds one when the cache holds nothing or an
     * empty string. It builds and caches only when targetId equals customer.accountId; otherwise
     * it returns "" and caches nothing, so a later call with a matching customer can still fill
     * the entry. Example: targetId "A" with accountId "A" gives six keys cached under "A";
     * targetId "B" with that customer gives "".
     */
    private fun getExtraJson(targetId: String, customer: CustomerInfo): String {
        var extraJson = extraInfoMap[targetId]
        if (TextUtils.isEmpty(extraJson)) {
            val jsonObject = JSONObject()
            // 只有目标为该客户时才生成并缓存 extra
            if (targetId == customer.accountId) {
                jsonObject["fromWxId"] = customer.bindWxId
                jsonObject["toWxId"] = customer.weChatId
                jsonObject["employeeId"] = customer.employeeId
                jsonObject["consumer_id"] = customer.id
                // Requires a logged-in user: the !! throws when getUser() returns null, and this
                // is reached only on the matching-target branch.
                jsonObject["fromNick"] = LoginController.getUser()!!.name
                jsonObject["toNick"] = customer.name
                extraJson = jsonObject.toString()
                extraInfoMap[targetId] = extraJson
            }
        }
        // Null here only when nothing was cached and the target did not match the customer.
        return extraJson ?: ""
    }

    /**
     * 保存图片消息
     *
     * @param conversationType  会话类型
     * @param targetId          目标id
     * @param uri               本地图片地址
     * @param url               图片地址
     * @param customerInfo      客户信息
     * @param listener          发送消息的回调
     */
    fun insertImageMessage(conversationType: Conversation.ConversationType, targetId: String, uri: Uri, url: String?,
                           customerInfo: CustomerInfo, listener: MessageSendListener) {
        // The local uri serves as both the thumbnail and the local image. Its path is kept in
        // extra, so the placeholder record carries the file location.
        val imageMessage = ImageMessage.obtain(uri, uri, false)
        imageMessage.extra = uri.path
        // Writes the message into the local store without sending it. This record is the bubble
        // shown while the upload runs; the message actually sent later is a separate
        // CustomImageMessage.
        RongIMClient.getInstance().insertMessage(conversationType, targetId, null, imageMessage,
            object : RongIMClient.ResultCallback<Message>() {
                override fun onSuccess(message: Message?) {
                    // The status is set on the in-memory object and in the store, then the message
                    // is posted on Rong's internal bus so the conversation view picks it up.
                    message?.sentStatus = Message.SentStatus.SENDING
                    RongIMClient.getInstance().setMessageSentStatus(message?.messageId ?: 0, Message.SentStatus.SENDING, null)
                    RongContext.getInstance().eventBus.post(message)
                    // An empty or null url means the image is not hosted yet and must be uploaded
                    // first.
                    if (TextUtils.isEmpty(url)) {
                        // The !! throws if the insert callback delivers a null message on the
                        // upload path.
                        uploadImage(conversationType, targetId, uri, message!!, customerInfo, listener)
                    } else {
                        // The image is already hosted, so the placeholder is marked SENT at once,
                        // before the real message is sent or confirmed.
                        message?.sentStatus = Message.SentStatus.SENT
                        RongIMClient.getInstance().setMessageSentStatus(message?.messageId ?: 0, Message.SentStatus.SENT, null)
                        RongContext.getInstance().eventBus.post(Event.OnReceiveMessageProgressEvent())
                        RongContext.getInstance().eventBus.post(Event.MessageSentStatusUpdateEvent(message, Message.SentStatus.SENT))

                        // 2 marks a GIF, 1 anything else, judged by a case-sensitive suffix:
                        // "/a/b.gif" gives 2, "/a/b.GIF" gives 1.
                        val imageType = if (uri.path!!.endsWith(".gif")) 2 else 1
                        sendImageMessage(conversationType, targetId, uri, url, imageType, listener, customerInfo)
                    }
                }

                // If the insert fails, the Rong error value is reported and no upload or send
                // takes place.
                override fun onError(errorCode: RongIMClient.ErrorCode) {
                    listener.onError(errorCode.value)
                }
            })
    }

    /**
     * Uploads the local file to Qiniu and, on success, sends the hosted image and marks the
     * placeholder SENT. A single progress event object is reused for every progress post and for
     * the final post.
     */
    private fun uploadImage(type: Conversation.ConversationType, id: String, uri: Uri, message: Message,
                            customerInfo: CustomerInfo, messageSendListener: MessageSendListener?) {
        val eventResult: RongIMClient.ResultCallback.Result<Event.OnReceiveMessageProgressEvent> = RongIMClient.ResultCallback.Result()
        eventResult.t = Event.OnReceiveMessageProgressEvent()
        // The token fetch, file access and upload start happen on a background thread.
        AppExecutors.getInstance().runOnBackground(object: Runnable{
            override fun run() {
                val token = UploadImageController.getUploadToken()
                val file = File(uri.path)
                // Both the application and its upload manager must be non-null here, or the !!
                // throws.
                val uploadManager: UploadManager = CustomApplication.getApplication()!!.getUploadManager()!!
                // The object key is the bare file name, and a null token throws at token!!.
                uploadManager.put(file, file.name, token!!.token,
                    UpCompletionHandler { key, info, response ->
                        if (info.isOK) {
                            val imageType = if (uri.path!!.endsWith(".gif")) 2 else 1
                            try {
                                // The hosted URL is downloadUrl followed by the key from the
                                // response; downloadUrl "D/" and key "a.jpg" give "D/a.jpg". The
                                // call only queues the send on the UI thread, so the placeholder
                                // becomes SENT before the server answers.
                                sendImageMessage(type, id, uri, token.downloadUrl + response.getString("key"), imageType, messageSendListener, customerInfo)
                                message.sentStatus = Message.SentStatus.SENT
                                RongIMClient.getInstance().setMessageSentStatus(message.messageId, Message.SentStatus.SENT, null)
                                RongContext.getInstance().eventBus.post(eventResult.t)
                                RongContext.getInstance().eventBus.post(Event.MessageSentStatusUpdateEvent(message, Message.SentStatus.SENT))
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        } else {
                            // On upload failure the placeholder becomes FAILED, and the listener
                            // gets Qiniu's HTTP status code rather than a Rong error value.
                            LogUtils.d("qiniu Upload Fail")
                            message.sentStatus = Message.SentStatus.FAILED
                            RongIMClient.getInstance().setMessageSentStatus(message.messageId, Message.SentStatus.FAILED, null)
                            RongContext.getInstance().eventBus.post(Event.MessageSentStatusUpdateEvent(message, Message.SentStatus.FAILED))
                            messageSendListener?.onError(info.statusCode)
                        }
                    }, UploadOptions(null, null, false,
                        UpProgressHandler { key, percent ->
                            LogUtils.d("key: $key, percent: $percent")
                            // Set when the event was created, so this check only guards against
                            // later clearing.
                            if (eventResult.t != null) {
                                eventResult.t.message = (message)
                                // percent runs from 0.0 to 1.0 and is scaled to a whole percentage
                                // with truncation: 0.425 becomes 42.
                                eventResult.t.progress = (100.0 * percent).toInt()
                                RongContext.getInstance().eventBus.post(eventResult.t)
                            }
                        }, null))

            }
        })
    }

    /**
     * Sends the hosted image as a CustomImageMessage whose payload is the UTF-8 JSON {imageUrl,
     * imageType}. thumb is not read. Work is posted to the UI thread, so this returns before
     * anything is sent.
     */
    private fun sendImageMessage(type: Conversation.ConversationType, id: String, thumb: Uri, url: String?,
                                 imageType: Int, messageSendListener: MessageSendListener?, customerInfo: CustomerInfo)
    {
        AppExecutors.getInstance().runOnUI(object: Runnable{
            override fun run() {
                val jsonObject = JSONObject()
                jsonObject["imageUrl"] = url
                jsonObject["imageType"] = imageType
                val jsonStr = jsonObject.toString()
                val bytes = jsonStr.toByteArray(StandardCharsets.UTF_8)
                val imageMessage = CustomImageMessage(bytes)

                // Attaches any mention info the mention manager reports for the current send.
                val info = RongMentionManager.getInstance().onSendButtonClick()
                if (info != null) {
                    imageMessage.mentionedInfo = info
                }
                // The extra comes from the shared cache, so it can be "" when id is not the
                // customer's accountId.
                imageMessage.extra = getExtraJson(id, customerInfo)
                val user = LoginController.getUser()
                if (user != null) {
                    // Sender UserInfo is taken from the logged-in user; without a user, the
                    // message carries none.
                    imageMessage.userInfo = UserInfo(user.accountId, user.name, Uri.parse(user.avatar))
                }
                val message: Message = Message.obtain(id, type, imageMessage)
                // Push content and push data are null; only the callback reports the outcome.
                RongIM.getInstance().sendMessage(message, null, null, object : IRongCallback.ISendMessageCallback {
                    override fun onAttached(message: Message) {
                        LogUtils.d("sendMessage, onAttached: " + message.content.toString())
                    }

                    override fun onSuccess(message: Message) {
                        LogUtils.d("sendMessage, onSuccess: " + message.content.toString())
                        messageSendListener?.onSuccess()
                    }

                    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                        LogUtils.d("sendMessage, onError: " + errorCode.message)
                        messageSendListener?.onError(errorCode.value)
                    }
                })
            }
        })
    }

    /**
     * 发送文本消息
     *
     * @param conversationType      会话类型
     * @param targetId              目标id
     * @param content               文本内容
     * @param customerInfo          客户信息
     * @param listener              发送消息的回调
     */
    fun sendTextMessage(conversationType: Conversation.ConversationType, targetId: String, content: String, customerInfo: CustomerInfo, listener: MessageSendListener?) {
        val textMessage = TextMessage.obtain(content)
        val info = RongMentionManager.getInstance().onSendButtonClick()
        if (info != null) {
            textMessage.mentionedInfo = info
        }
        // Uses the same cached extra as the image and link senders.
        textMessage.extra = getExtraJson(targetId, customerInfo)
        val user = LoginController.getUser()
        if (user != null) {
            // Built the same way as in sendImageMessage; the avatar string is parsed into a Uri.
            textMessage.userInfo = UserInfo(user.accountId, user.name, Uri.parse(user.avatar))
        }
        val message: Message = Message.obtain(targetId, conversationType, textMessage)
        RongIM.getInstance().sendMessage(message, null, null, object : IRongCallback.ISendMessageCallback {
            override fun onAttached(message: Message) {
                LogUtils.d("sendMessage, onAttached: " + message.content.toString())
            }

            override fun onSuccess(message: Message) {
                LogUtils.d("sendMessage, onSuccess: " + message.content.toString())
                // The listener is optional; with null, the result is only logged.
                listener?.onSuccess()
            }

            override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                LogUtils.d("sendMessage, onError: " + errorCode.message)
                listener?.onError(errorCode.value)
            }
        })
    }


    /**
     * Sends a MoneyRelatedMessage built from the given fields. There is no listener: success posts
     * an IMMessageEvent on the greenrobot EventBus, and errors are only logged.
     */
    fun sendMoneyMessage(conversationType: Conversation.ConversationType, targetId: String, title: String,
                         moneyType: Int, invalidTime: Long, moneyKey: String, transMoney: Double, status: Int,
                         customerInfo: CustomerInfo) {
        val textMessage = MoneyRelatedMessage.CREATOR.obtain(title, moneyType, invalidTime, moneyKey, transMoney, status)
        val info = RongMentionManager.getInstance().onSendButtonClick()
        if (info != null) {
            textMessage.mentionedInfo = info
        }
        val jsonObject = JSONObject()
        // The extra is rebuilt on every call and extraInfoMap is neither read nor written, so
        // current customer fields are used; a non-matching target gets "".
        val extra = if (targetId == customerInfo.accountId) {
            jsonObject["fromWxId"] = customerInfo.bindWxId
            jsonObject["toWxId"] = customerInfo.weChatId
            jsonObject["employeeId"] = customerInfo.employeeId
            jsonObject["consumer_id"] = customerInfo.id
            // As in getExtraJson, this throws when no user is logged in and the target matches.
            jsonObject["fromNick"] = LoginController.getUser()!!.name
            jsonObject["toNick"] = customerInfo.name
            jsonObject.toJSONString()
        } else
            ""

        textMessage.extra = extra
        val user = LoginController.getUser()
        if (user != null) {
            textMessage.userInfo = UserInfo(user.accountId, user.name, Uri.parse(user.avatar))
        }
        val message = Message.obtain(targetId, conversationType, textMessage)
        RongIM.getInstance().sendMessage(message, null, null, object : IRongCallback.ISendMessageCallback {
            override fun onAttached(message: Message) {
                LogUtils.d("sendMessage, onAttached: " + message.content.toString())
            }

            override fun onSuccess(message: Message) {
                LogUtils.d("sendMessage, onSuccess: " + message.content.toString())
                // This event goes to the app-wide EventBus, not to Rong's internal bus used for
                // status updates.
                EventBus.getDefault().post(IMMessageEvent())
            }

            override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                LogUtils.d("sendMessage, onError: " + errorCode.message)
                LogUtils.e("发送链接消息失败：" + errorCode.message)
            }
        })
    }

    /**
     * 发送微信小程序类型消息
     */
    fun sendSmallProgramMessage(conversationType: Conversation.ConversationType, targetId: String,
                                title: String, appId: String, appPath: String,
                                sourceId: String, appIcon: String?, appName: String?,
                                desc: String?, coverUrl: String?, sharedType: Int = 1,
                                customer: CustomerInfo, listener: MessageSendListener?) {

        // sharedType defaults to 1. Because customer and listener come after it, callers that omit
        // sharedType must pass those two by name.
        val message =  SmallProgramMessage.CREATOR.obtain(title, appId, appPath,
            sourceId, appIcon, appName, desc, coverUrl, sharedType)

        val info = RongMentionManager.getInstance().onSendButtonClick()
        if (info != null) {
            message.mentionedInfo = info
        }

        val jsonObject = JSONObject()
        // The extra is built fresh here too, bypassing the cache, with "" for a target other than
        // the customer's accountId.
        val extra = if (targetId == customer.accountId) {
            jsonObject["fromWxId"] = customer.bindWxId
            jsonObject["toWxId"] = customer.weChatId
            jsonObject["employeeId"] = customer.employeeId
            jsonObject["consumer_id"] = customer.id
            jsonObject["fromNick"] = LoginController.getUser()!!.name
            jsonObject["toNick"] = customer.name
            jsonObject.toJSONString()
        } else
            ""

        message.extra = extra
        val user = LoginController.getUser()
        if (user != null) {
            message.userInfo = UserInfo(user.accountId, user.name, Uri.parse(user.avatar))
        }

        val msg = Message.obtain(targetId, conversationType, message)

        RongIM.getInstance().sendMessage(msg, null, null, object : IRongCallback.ISendMessageCallback {
            override fun onAttached(message: Message) {
                LogUtils.d("sendMessage, onAttached: " + message.content.toString())
            }

            override fun onSuccess(message: Message) {
                LogUtils.d("sendMessage, onSuccess: " + message.content.toString())
                listener?.onSuccess()
            }

            override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                LogUtils.d("sendMessage, onError: " + errorCode.message)
                LogUtils.e("发送链接消息失败：" + errorCode.message)
                // Unlike sendMoneyMessage, failures here also reach the optional listener with the
                // Rong error value.
                listener?.onError(errorCode.value)
            }
        })



    }

    /**
     * Sends a LinkMessage. cover, title and url may be null and are passed through unchanged.
     */
    fun sendLinkMessage(conversationType: Conversation.ConversationType, targetId: String, cover: String?,
                        title: String?, url: String?, customerInfo: CustomerInfo,
                        listener: MessageSendListener?) {
        val linkMessage = LinkMessage(cover, title, url)
        val info = RongMentionManager.getInstance().onSendButtonClick()
        if (info != null) {
            linkMessage.mentionedInfo = info
        }
        // Uses the cached extra, so the result matches what text and image sends produced for this
        // target.
        linkMessage.extra = getExtraJson(targetId, customerInfo)
        val user = LoginController.getUser()
        if (user != null) {
            linkMessage.userInfo = UserInfo(user.accountId, user.name, Uri.parse(user.avatar))
        }
        val message: Message = Message.obtain(targetId, conversationType, linkMessage)
        RongIM.getInstance().sendMessage(message, null, null, object : IRongCallback.ISendMessageCallback {
            override fun onAttached(message: Message) {
                LogUtils.d("sendMessage, onAttached: " + message.content.toString())
            }

            override fun onSuccess(message: Message) {
                LogUtils.d("sendMessage, onSuccess: " + message.content.toString())
                listener?.onSuccess()
            }

            override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                LogUtils.d("sendMessage, onError: " + errorCode.message)
                listener?.onError(errorCode.value)
            }
        })
    }

    /**
     * onError receives either a Rong ErrorCode value or, from a failed image upload, a Qiniu HTTP
     * status code, so callers cannot tell the source from the int alone.
     */
    interface MessageSendListener {
        fun onSuccess()
        fun onError(code: Int)
    }
}
