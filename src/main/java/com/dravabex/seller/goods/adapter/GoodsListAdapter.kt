/*
 * Binds each GoodsInfo to an item_goods row. The row shows a rounded cover, the name, a single
 * price or a low-high range, and a sold-count line that is hidden when nothing has been sold.
 */
package com.dravabex.seller.goods.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.goods.entry.GoodsInfo
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils

class GoodsListAdapter(data: List<GoodsInfo>) : BaseQuickAdapter<GoodsInfo, BaseViewHolder>(R.layout.item_goods, data) {
    override fun convert(helper: BaseViewHolder, item: GoodsInfo) {
        val ivImage = helper.getView<ImageView>(R.id.iv_image)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        val tvSold = helper.getView<TextView>(R.id.tv_sold)

        ImageLoadUtils.loadRoundImage(ImageBuilder(mContext, item.cover, ivImage)
                .setPlaceHolder(R.drawable.icon_default_square_round)
                .setError(R.drawable.icon_default_error_square_round))
        // An empty name and the literal text "null" are both shown as blank.
        if (TextUtils.isEmpty(item.name) || "null" == item.name) {
            tvName.text = ""
        } else {
            tvName.text = item.name
        }

        // 价格
        if (item.lowPrice == item.highPrice) {
            tvPrice.text = item.lowPrice.toString()
        } else {
            // Equal bounds show a single value. Unequal bounds show both string forms joined by a
            // hyphen, for example 10 and 25 render as "10-25".
            tvPrice.text = "${item.lowPrice}-${item.highPrice}"
        }


        // 是否售卖过
        if (TextUtils.isEmpty(item.saleNum.toString()) || ("0" == item.saleNum.toString())) {
            // The check runs on saleNum's string form, so a count of 0 hides the line. The else
            // branch has to set VISIBLE again because a reused holder may still be GONE from an
            // earlier item.
            tvSold.visibility = View.GONE
        } else {
            tvSold.visibility = View.VISIBLE
            tvSold.text = "我卖出过" + item.saleNum + "件"
        }
    }

}
