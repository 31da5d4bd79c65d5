/*
 * Binds each MessageInfo to one row of the message_list_item layout, filling the name, read
 * marker, formatted time, round avatar, a text or "like" icon chosen by noticeType, and a cover
 * thumbnail with an optional video badge chosen by coverType. BaseQuickAdapter calls convert for
 * each row it shows and reuses row views, so most branches set the visibility of every view they
 * touch instead of relying on layout defaults.
 */
package com.dravabex.seller.message.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.message.MessageInfo
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.TimeUtils

class MessageAdapter(data: List<MessageInfo>) :
    BaseQuickAdapter<MessageInfo, BaseViewHolder>(R.layout.message_list_item, data) {

    override fun convert(helper: BaseViewHolder, item: MessageInfo) {
        val messageListItemAvatar = helper.getView<ImageView>(R.id.messageListItemAvatar)
        val messageListItemName = helper.getView<TextView>(R.id.messageListItemName)
        val messageContentTv = helper.getView<TextView>(R.id.messageContentTv)
        val messageListItemTime = helper.getView<TextView>(R.id.messageListItemTime)
        val messageImageIv = helper.getView<ImageView>(R.id.messageImageIv)
        val messageContentPraise = helper.getView<ImageView>(R.id.messageContentPraise)
        val messageIsRead = helper.getView<ImageView>(R.id.messageIsRead)
        val messageListVideoIv = helper.getView<ImageView>(R.id.messageListVideoIv)
        messageListItemName.text = item.name

        // A status of 0 shows the messageIsRead icon and 1 hides it.
        when (item.status) {
            0 -> messageIsRead.visibility = View.VISIBLE
            1 -> messageIsRead.visibility = View.GONE
        }

        messageListItemTime.text = TimeUtils.getDateShow(item.createTime)

        // 加载头像
        ImageLoadUtils.loadRoundImage(
            ImageBuilder(mContext, item.avatar, messageListItemAvatar)
                .setPlaceHolder(R.drawable.icon_default_avatar)
                .setError(R.drawable.icon_default_error_square_round)
        )

        // The default colour is set on every bind because only the send-failure branch below
        // changes it; without this reset, a reused row that once showed a failure would keep the
        // highlight colour.
        messageContentTv.setTextColor(mContext.resources.getColor(R.color.c333333))
        // Like notices show the praise icon in place of text, and all other listed types show
        // item.content; the codes come from MessageAdapterKt.kt.
        when (item.noticeType) {
            NOTICE_TYPE_LIKE -> {
                messageContentTv.visibility = View.GONE
                messageContentPraise.visibility = View.VISIBLE
            }
            NOTICE_TYPE_COMMENTS, NOTICE_TYPE_SEND_SUCCESS, NOTICE_TYPE_CUSTOMER, NOTICE_TYPE_MANAGER_CUSTOMER, NOTICE_TYPE_OTHER_CUSTOMER -> {
                messageContentPraise.visibility = View.GONE
                messageContentTv.visibility = View.VISIBLE
                messageContentTv.text = item.content
            }
            // A send failure is laid out like the other text notices, but its content is drawn in
            // the highlight colour.
            NOTICE_TYPE_SEND_FAILURE -> {
                messageContentPraise.visibility = View.GONE
                messageContentTv.visibility = View.VISIBLE
                messageContentTv.text = item.content
                messageContentTv.setTextColor(mContext.resources.getColor(R.color.bubbleScroller_highlightColor))
            }
        }


        // The video badge is hidden first so that only coverType 2 turns it back on for this row.
        messageListVideoIv.visibility = View.GONE
        // coverType 1 loads the cover image, 2 loads it and overlays the video badge, and any
        // other value hides the image with INVISIBLE, which keeps its space in the row.
        when (item.coverType) {
            1 -> {
                messageImageIv.visibility = View.VISIBLE
                ImageLoadUtils.loadImage(
                    ImageBuilder(mContext, item.coverUrl, messageImageIv)
                        .setPlaceHolder(R.drawable.icon_default_rectangle)
                        .setError(R.drawable.icon_default_error_rectangle)
                )
            }
            2 -> {
                messageImageIv.visibility = View.VISIBLE
                ImageLoadUtils.loadImage(
                    ImageBuilder(mContext, item.coverUrl, messageImageIv)
                        .setPlaceHolder(R.drawable.icon_default_rectangle)
                        .setError(R.drawable.icon_default_error_rectangle)
                )
                messageListVideoIv.visibility = View.VISIBLE
            }
            else -> messageImageIv.visibility = View.INVISIBLE
        }
    }
}
