/*
 * Binds RankingInfo rows showing rank, employee name, a value tag and a circular avatar. convert
 * loads three colors into fields, then initColor reads them. initRank picks a medal image or a
 * plain number, and initRankingTag formats the tag according to rankingData, which callers set
 * before rows are bound.
 */
package com.dravabex.seller.ranking.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.ranking.entry.RankingInfo
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.NumberUtils

class RankingAdapter(data: MutableList<RankingInfo>) : BaseQuickAdapter<RankingInfo, BaseViewHolder>(R.layout.ranking_item, data) {

    /**
     * These start at 0 and are filled in convert on every bind, before initColor reads them.
     */
    private var otherTextColor = 0
    private var defaultTextColor = 0
    private var selfTextColor = 0

    // 排行类型：1、4 显示金额，2、3、5、6 显示数量
    var rankingData = 4

    override fun convert(helper: BaseViewHolder, item: RankingInfo) {
        val rankingOrderIv = helper.getView<ImageView>(R.id.rankingOrderIv)
        val rankingAvatarIv = helper.getView<ImageView>(R.id.rankingAvatarIv)
        val rankingOrderTv = helper.getView<TextView>(R.id.rankingOrderTv)
        val rankingName = helper.getView<TextView>(R.id.rankingName)
        val rankingTag = helper.getView<TextView>(R.id.rankingTag)

        // Must run before initColor, which reads these fields; otherwise the first row would be
        // colored with 0.
        selfTextColor = mContext.resources.getColor(R.color.c4A78FF)
        otherTextColor = mContext.resources.getColor(R.color.cFFFFFF)
        defaultTextColor = mContext.resources.getColor(R.color.c555555)

        // 设定颜色
        initColor(item, rankingName, rankingTag, rankingOrderTv)

        // 排名
        initRank(item, rankingOrderIv, rankingOrderTv)
        rankingName.text = item.employeeName
        initRankingTag(rankingTag, item)
        ImageLoadUtils.loadCircleImage(ImageBuilder(mContext, item.employeeAvatar, rankingAvatarIv)
            .setPlaceHolder(R.drawable.icon_default_square_round)
            .setError(R.drawable.icon_default_error_square_round))
    }

    private fun initRankingTag(rankingTag: TextView, item: RankingInfo) {
        // With the default 4, the tag reads ¥ followed by NumberUtils.getMaxOneDecimal(money);
        // with 3, a num of 12 gives "12". Any other value leaves the text unset, so a recycled row
        // keeps its old tag.
        when (rankingData) {
            1, 4 -> rankingTag.text = "¥" + NumberUtils.getMaxOneDecimal(item.money).toString().trim()
            2,
            3,
            5,
            6 -> rankingTag.text = item.num.toString().trim()
        }
    }

    private fun initRank(item: RankingInfo, rankingOrderIv: ImageView, rankingOrderTv: TextView) {
        // Ranks 1 to 3 show a medal drawable as well as the number; other ranks hide the image, so
        // rank 7 gives a gone image and the text "7".
        when (item.rank) {
            1 -> chooseRank(rankingOrderIv, rankingOrderTv, R.drawable.ic_icon_ranking_1, 1)
            2 -> chooseRank(rankingOrderIv, rankingOrderTv, R.drawable.ic_icon_ranking_2, 2)
            3 -> chooseRank(rankingOrderIv, rankingOrderTv, R.drawable.ic_icon_ranking_3, 3)
            else -> {
                rankingOrderIv.visibility = View.GONE
                rankingOrderTv.text = item.rank.toString()
            }
        }
    }

    private fun chooseRank(rankingOrderIv: ImageView, rankingOrderTv: TextView, resDrawable: Int, rank: Int) {
        // Set visible again because a recycled view may have been hidden by an earlier rank above
        // 3.
        rankingOrderIv.visibility = View.VISIBLE
        rankingOrderIv.setImageResource(resDrawable)
        rankingOrderTv.text = rank.toString()
    }

    private fun initColor(item: RankingInfo, rankingName: TextView, rankingTag: TextView, rankingOrderTv: TextView) {
        // Rows with oneSelf 1 use selfTextColor for name and tag, and others use defaultTextColor.
        // In both cases ranks 1 to 3 get otherTextColor for the number, so oneSelf 1 with rank 2
        // gives a c4A78FF name and cFFFFFF rank text.
        if (item.oneSelf != 1) {
            rankingName.setTextColor(defaultTextColor)
            rankingTag.setTextColor(defaultTextColor)
            if (item.rank > 3) {
                rankingOrderTv.setTextColor(defaultTextColor)
            } else {
                rankingOrderTv.setTextColor(otherTextColor)
            }
        } else {
            rankingName.setTextColor(selfTextColor)
            rankingTag.setTextColor(selfTextColor)
            if (item.rank > 3) {
                rankingOrderTv.setTextColor(selfTextColor)
            } else {
                rankingOrderTv.setTextColor(otherTextColor)
            }
        }
    }
}
