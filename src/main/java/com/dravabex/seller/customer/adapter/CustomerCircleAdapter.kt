/*
 * Binds one moments post per row of customer_circle_item: avatar, name, optional text, a formatted
 * time, one cover image chosen by attachmentType, and the link description for link posts. Every
 * view is set on every call, so a recycled row never keeps the previous post's values.
 */
package com.dravabex.seller.customer.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.friend.friend_entry.FriendListData
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.TimeUtils

/**
 * One customer's moments posts: publisher, text, the first picture / link / video cover, and the time.
 * attachmentType as in the moments list: 0 link, 2 pictures, 3 video, 5 text only.
 */
class CustomerCircleAdapter(data: ArrayList<FriendListData>) : BaseQuickAdapter<FriendListData, BaseViewHolder>(R.layout.customer_circle_item, data) {

    override fun convert(helper: BaseViewHolder, item: FriendListData) {
        ImageLoadUtils.loadRoundImage(ImageBuilder(mContext, item.publishAvatar, helper.getView<ImageView>(R.id.customerCircleAvatar))
                .setPlaceHolder(R.drawable.icon_default_avatar).setError(R.drawable.icon_default_avatar))
        helper.getView<TextView>(R.id.customerCircleName).text = item.publishName
        val contentTv = helper.getView<TextView>(R.id.customerCircleContent)
        contentTv.text = item.content
        // TextUtils.isEmpty is true for null as well as for "", so a post without text collapses
        // the content line.
        contentTv.visibility = if (TextUtils.isEmpty(item.content)) View.GONE else View.VISIBLE
        // publishTime is multiplied by 1000 before formatting, so 1600000000 reaches getDateStr as
        // 1600000000000.
        helper.getView<TextView>(R.id.customerCircleTime).text = TimeUtils.getDateStr(item.publishTime * 1000, "yyyy/MM/dd  HH:mm")

        // Only types 0, 2 and 3 give a cover. A type 2 post uses its first picture's thumbnail,
        // and a missing attachment or an empty picture list gives null.
        val cover = when (item.attachmentType) {
            0 -> item.linkAttachment?.thumbImg
            2 -> item.imageAttachment?.images?.firstOrNull()?.thumbUrl
            3 -> item.videoAttachment?.thumbImg
            else -> null
        }
        val coverIv = helper.getView<ImageView>(R.id.customerCircleImage)
        // Visibility follows the type alone, so a type 2 post with no pictures still shows the
        // image view and loads a null cover.
        coverIv.visibility = if (item.attachmentType == 0 || item.attachmentType == 2 || item.attachmentType == 3) View.VISIBLE else View.GONE
        ImageLoadUtils.loadImage(ImageBuilder(mContext, cover, coverIv)
                .setPlaceHolder(R.drawable.icon_default_square).setError(R.drawable.icon_default_error_square_rectangle))
        val linkTv = helper.getView<TextView>(R.id.customerCircleLink)
        // Set on every row, including non-link rows where it is hidden, so the text never carries
        // over from a reused view.
        linkTv.text = item.linkAttachment?.description
        linkTv.visibility = if (item.attachmentType == 0) View.VISIBLE else View.GONE
    }
}
