/*
 * Renders a custom short-video chat message inside a RongIM conversation list. newView inflates
 * the bubble layout and stores a ViewHolder of its child views as the view's tag. bindView reads
 * that holder on each bind to set the bubble side, the thumbnail, the formatted duration and the
 * upload-progress widgets. handleSendingView shows a cancel or retry button by sent status: cancel
 * stops the media upload, and retry deletes the stored message and sends it again. Tapping the
 * item opens MediaPlayerActivity with the media URL, but only after the media-operation check and
 * the storage write permission both pass.
 */
package com.dravabex.seller.im

import android.Manifest
import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.dravabex.seller.CustomApplication
import com.dravabex.seller.R
import com.dravabex.seller.activity.MediaPlayerActivity
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils

import io.rong.imkit.RongIM
import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.utilities.PermissionCheckUtil
import io.rong.imkit.utils.RongOperationPermissionUtils
import io.rong.imkit.widget.CircleProgressView
import io.rong.imkit.widget.provider.IContainerItemProvider
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

import java.io.File

/**
 * Ties this provider to CustomSightMessage. Built-in progress display is turned off because
 * bindView drives its own progress views, and the read state is still shown.
 */
@ProviderTag(messageContent = CustomSightMessage::class, showProgress = false, showReadState = true)
class CustomSightMessageItemProvider : IContainerItemProvider.MessageProvider<CustomSightMessage>() {

    private val TAG = "Sight-SightMessageItemProvider"

    /**
     * Every field is filled by newView, and bindView dereferences most of them with !!, so a
     * layout missing one of these ids fails at bind time.
     */
    private class ViewHolder {
        internal var message: FrameLayout? = null
        internal var loadingProgress: CircleProgressView? = null
        internal var thumbImg: ImageView? = null
        internal var duration: TextView? = null
        internal var tagImg: ImageView? = null
        internal var compressProgress: ProgressBar? = null
        internal var operationButton: RelativeLayout? = null
        internal var operationIcon: ImageView? = null
    }

    override fun newView(context: Context, group: ViewGroup): View {
        val sendLocationView = LayoutInflater.from(context).inflate(R.layout.rc_item_sight_message, null)
        val holder = ViewHolder().apply {
            operationButton = sendLocationView.findViewById(R.id.rc_sight_operation)
            operationIcon = sendLocationView.findViewById(R.id.rc_sight_operation_icon)
            message = sendLocationView.findViewById(R.id.rc_message)
            compressProgress = sendLocationView.findViewById(R.id.compressVideoBar)
            loadingProgress = sendLocationView.findViewById(R.id.rc_sight_progress)
            thumbImg = sendLocationView.findViewById(R.id.rc_sight_thumb)
            tagImg = sendLocationView.findViewById(R.id.rc_sight_tag)
            duration = sendLocationView.findViewById(R.id.rc_sight_duration)
        }
        // bindView casts the tag back to ViewHolder, so every view passed to bindView must have
        // been created by newView.
        sendLocationView.tag = holder
        return sendLocationView
    }

    // 点击动作
    override fun onItemClick(
        view: View,
        position: Int,
        content: CustomSightMessage?,
        uiMessage: UIMessage
    ) {
        // A null content makes the tap do nothing.
        if (content == null) {
            return
        }

        // When RongIM's media-operation check refuses, the tap is ignored with no feedback.
        if (!RongOperationPermissionUtils.isMediaOperationPermit(view.context)) {
            return
        }

        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (!PermissionCheckUtil
                .checkPermissions(view.context, permissions)
        ) {
            // Asks for storage permission with request code 100 and returns, so playback only
            // starts on a later tap once the permission is granted. The cast requires the view's
            // context to be an Activity.
            PermissionCheckUtil.requestPermissions(view.context as Activity, permissions, 100)
            return
        }

        MediaPlayerActivity.start(CustomApplication.getApplication()?.applicationContext, content.mediaUrl.toString())
    }

    override fun bindView(
        v: View,
        position: Int,
        content: CustomSightMessage,
        message: UIMessage
    ) {

        val holder = v.tag as ViewHolder
        // Sent messages use the right-side bubble with a 12-size right padding on the duration
        // text, and received messages use the left-side bubble with a 6-size padding.
        if (message.messageDirection == Message.MessageDirection.SEND) {
            holder.message!!.setBackgroundResource(R.drawable.rc_ic_bubble_no_right)
            holder.duration!!.setPadding(
                0, 0, v.context.resources.getDimension(R.dimen.rc_dimen_size_12).toInt(), 0
            )
        } else {
            holder.message!!.setBackgroundResource(R.drawable.rc_ic_bubble_no_left)
            holder.duration!!.setPadding(
                0, 0, v.context.resources.getDimension(R.dimen.rc_dimen_size_6).toInt(), 0
            )
        }

        val progress = message.progress
        val status = message.sentStatus
        // The thumbnail is loaded from the local path of thumbUri into thumbImg.
        val builder =
            ImageBuilder(v.context, content.thumbUri.path, holder.thumbImg)

        ImageLoadUtils.loadImage(builder)

        val time: String = getSightDuration(content.duration)
        holder.duration?.text = time

        // Runs on every bind, so a recycled view gets its operation button and click listener
        // reset to this message's status.
        handleSendingView(message, holder)

        LogUtils.e("上传进度 progress = $progress status = $status")

        // A progress from 1 to 99 shows the circular progress view. Outside that range, a SENDING
        // message shows the compress bar, and any other status shows the play tag. For example, 0
        // while SENDING shows the compress bar, 100 after sending shows the tag, and 45 sets the
        // circle to 45.
        if (1 > progress || 99 < progress) {
            if (status == Message.SentStatus.SENDING) {
                holder.tagImg!!.visibility = View.GONE
                holder.loadingProgress!!.visibility = View.GONE
                holder.compressProgress!!.visibility = View.VISIBLE
            } else {
                holder.tagImg?.visibility = View.VISIBLE
                holder.loadingProgress?.visibility = View.GONE
                holder.compressProgress?.visibility = View.GONE
            }
        } else {
            holder.loadingProgress!!.setProgress(progress, true)
            holder.tagImg!!.visibility = View.GONE
            holder.loadingProgress!!.visibility = View.VISIBLE
            holder.compressProgress!!.visibility = View.GONE
        }
    }

    override fun getContentSummary(context: Context, data: CustomSightMessage): Spannable {
        return SpannableString(context.resources.getString(R.string.rc_message_content_sight))
    }

    /**
     * The context-free summary is null, while the overload above returns the sight string
     * resource.
     */
    override fun getContentSummary(data: CustomSightMessage): Spannable? {
        return null
    }

    private fun isSightDownloaded(sightMessage: CustomSightMessage): Boolean {
        var result = false
        val localuri = sightMessage.localPath
        if (localuri != null && !TextUtils.isEmpty(sightMessage.localPath.toString())) {
            var path: String = sightMessage.localPath.toString()
            if (path.startsWith("file://")) {
                path = path.substring(7)
            }
            val file = File(path)
            if (file.exists()) {
                result = true
            }
        }
        return result
    }

    // 上传取消按钮的显示与隐藏
    private fun handleSendingView(message: UIMessage, holder: ViewHolder) {
        // The status is captured at bind time. The listener compares this captured value for the
        // cancel branch but reads message.sentStatus again for the retry branch.
        val sentStatus = message.sentStatus
        when (sentStatus) {
            Message.SentStatus.SENDING -> {
                holder.operationButton!!.visibility = View.VISIBLE
                holder.operationIcon!!.setImageResource(R.drawable.rc_file_icon_cancel)
            }
            Message.SentStatus.CANCELED -> {
                holder.operationButton!!.visibility = View.VISIBLE
                holder.operationIcon!!.setImageResource(R.drawable.rc_ic_warning)
            }
            else -> {
                // Any status other than SENDING or CANCELED hides the button, though the listener
                // below is still attached.
                holder.operationButton!!.visibility = View.GONE
            }
        }

        holder.operationButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (sentStatus == Message.SentStatus.SENDING) {
                    RongIM.getInstance().cancelSendMediaMessage(
                        message.message,
                        object : RongIMClient.OperationCallback() {
                            // On a successful cancel, the views switch straight to the canceled
                            // look (warning icon, tag shown, both progress views hidden) without
                            // waiting for a rebind.
                            override fun onSuccess() {
                                holder.operationButton!!.visibility = View.VISIBLE
                                holder.operationIcon!!.setImageResource(R.drawable.rc_ic_warning)
                                holder.tagImg!!.visibility = View.VISIBLE
                                holder.loadingProgress!!.visibility = View.GONE
                                holder.compressProgress!!.visibility = View.GONE
                            }

                            // A cancel error is ignored, so the views keep their sending state.
                            override fun onError(errorCode: RongIMClient.ErrorCode) {}
                        })
                } else if (message.sentStatus == Message.SentStatus.CANCELED) {
                    RongIM.getInstance()
                        .deleteMessages(intArrayOf(message.messageId), object : RongIMClient.ResultCallback<Boolean>() {
                            override fun onSuccess(aBoolean: Boolean?) {
                                // The resend happens only when the delete reports true.
                                if (aBoolean!!) {
                                    // The id is zeroed after the old record is deleted, and then
                                    // the same message object is sent again with no push content,
                                    // push data or send callback.
                                    message.message.messageId = 0
                                    RongIM.getInstance()
                                        .sendMediaMessage(
                                            message.message, null as String?, null as String?,
                                            null as IRongCallback.ISendMediaMessageCallback?
                                        )
                                }
                            }

                            override fun onError(e: RongIMClient.ErrorCode) {}
                        })
                }
            }
        })


    }

    /**
     * Treats time as whole seconds. Values of 0 or below give "00:00". Under an hour it uses
     * mm:ss, so 75 becomes minute 1 and second 15, giving "01:15". From an hour up it uses
     * hh:mm:ss, so 3725 gives minute 62, hour 1, minuteOfHour 2 and second 3725-3600-120=5, which
     * is "01:02:05". Anything past 99 hours is capped at "99:59:59".
     */
    private fun getSightDuration(time: Int): String {
        var timeStr = "00:00"
        if (time <= 0) {
            return timeStr
        }
        val minute = time / 60
        if (minute < 60) {
            val second = time % 60
            timeStr = unitFormat(minute) + ":" + unitFormat(second)
        } else {
            val hour = minute / 60
            if (hour > 99) {
                return "99:59:59"
            }
            val minuteOfHour = minute % 60
            val second = time - hour * 3600 - minuteOfHour * 60
            timeStr = unitFormat(hour) + ":" + unitFormat(minuteOfHour) + ":" + unitFormat(second)
        }
        return timeStr
    }

    /**
     * Pads a single digit from 0 to 9 with a leading zero, so 7 becomes "07". Any other value is
     * returned as is, so 42 stays "42".
     */
    private fun unitFormat(time: Int): String {
        return if (time in 0..9) {
            "0" + Integer.toString(time)
        } else {
            "" + time
        }
    }
}
