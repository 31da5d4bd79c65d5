/*
 * Binds each GoodsComments item to an item_user_evaluation row. The row shows a rounded avatar,
 * the author name, the timestamp formatted by TimeUtils.getDateFormatDotYMD, and the comment text.
 * BaseQuickAdapter reuses holders, so convert must set every view on each call.
 */
package com.dravabex.seller.goods.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.goods.entry.goods_details.GoodsComments
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.TimeUtils

class EvaluationAdapter(data: List<GoodsComments>) :
    BaseQuickAdapter<GoodsComments, BaseViewHolder>(R.layout.item_user_evaluation, data) {
    override fun convert(helper: BaseViewHolder, item: GoodsComments) {
        val ivPortrait = helper.getView<ImageView>(R.id.ev_iv_portrait)
        val tvName = helper.getView<TextView>(R.id.ev_tv_name)
        val tvTime = helper.getView<TextView>(R.id.ev_tv_time)
        val tvEvaluation = helper.getView<TextView>(R.id.ev_tv_evaluation)

        // The placeholder and the error image are the same drawable. A missing avatar or a failed
        // load therefore looks the same as an avatar that is still loading.
        ImageLoadUtils.loadRoundImage(
            ImageBuilder(mContext, item.authorAvatar, ivPortrait)
                .setPlaceHolder(R.drawable.icon_default_avatar_rect)
                .setError(R.drawable.icon_default_avatar_rect)
        )
        tvName.text = item.authorName
        tvTime.text = TimeUtils.getDateFormatDotYMD(item.timestamp)
        tvEvaluation.text = item.content

    }


}
