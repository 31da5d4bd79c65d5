/*
 * Renders one WeChat account row. It loads the avatar as a rounded image, fills in the nickname,
 * account id and store name, and writes a formatted consumer-count label. It then styles a status
 * badge from the numeric status. Every call sets the badge's text, color and background, so a
 * recycled row never keeps the previous account's badge.
 */
package com.dravabex.seller.menu.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.menu.entry.WechatInfo
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils

/**
 * 微信状态 Adapter
 */
class WechatStatusAdapter(data: MutableList<WechatInfo>) : BaseQuickAdapter<WechatInfo, BaseViewHolder>(R.layout.wechat_status_item,data) {

    override fun convert(helper: BaseViewHolder, item: WechatInfo) {
        val wechatStatusIv = helper.getView<ImageView>(R.id.wechatStatusItemIv)
        val wechatStatusName = helper.getView<TextView>(R.id.wechatStatusItemName)
        val wechatStatusAccount = helper.getView<TextView>(R.id.wechatStatusItemAccount)
        val wechatStatusStoreName = helper.getView<TextView>(R.id.wechatStatusItemStoreName)
        val wechatStatusCustomer = helper.getView<TextView>(R.id.wechatStatusItemCustomer)
        val wechatStatus = helper.getView<TextView>(R.id.wechatStatusItemStatus)

        // The avatar goes through the shared ImageBuilder and ImageLoadUtils helpers with
        // square-round default drawables, not through Glide directly.
        ImageLoadUtils.loadRoundImage(ImageBuilder(mContext, item.avatar, wechatStatusIv)
                .setPlaceHolder(R.drawable.icon_default_square_round)
                .setError(R.drawable.icon_default_error_square_round))

        wechatStatusName.text = item.nick
        wechatStatusAccount.text = item.accountId
        wechatStatusStoreName.text = item.storeName
        // The string resource is a format pattern that consumerNum fills. A count of 12 gives the
        // resource text with 12 substituted.
        val customer = String.format(mContext.resources.getString(R.string.wechat_status_custmer), item.consumerNum)
        wechatStatusCustomer.text = customer

        // Only status 1 gets the green normal style. Every other value, such as 0 or an unknown
        // code, gets the red abnormal style.
        if (item.status == 1) {
            wechatStatus.setTextColor(Color.parseColor("#61B521"))
            wechatStatus.background = mContext.resources.getDrawable(R.drawable.bg_weixin_normal)
            wechatStatus.text = "正常"
        } else {
            wechatStatus.setTextColor(Color.parseColor("#FF4F4F"))
            wechatStatus.background = mContext.resources.getDrawable(R.drawable.bg_weixin_fix)
            wechatStatus.text = "异常"
        }

    }
}
