/*
 * Renders each GoodsSpecifications as a tag whose background and text color reflect its isSelect
 * and isNone flags.
 */
package com.dravabex.seller.goods.adapter

import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.goods.entry.goods_details.GoodsSpecifications

class GoodsSpecificationsAdapter(data: List<GoodsSpecifications>) : BaseQuickAdapter<GoodsSpecifications, BaseViewHolder>(R.layout.goods_specifications_items, data) {

    override fun convert(helper: BaseViewHolder, item: GoodsSpecifications) {
        val specificationsTv = helper.getView<TextView>(R.id.specifications_tv)
        val goodsBg = helper.getView<LinearLayout>(R.id.goodsLlBg)

        specificationsTv.text = item.value

        // Both branches set the background and the text color. This keeps a reused holder from
        // carrying over the previous item's look.
        if (item.isSelect) {
            goodsBg.setBackgroundDrawable(mContext.resources.getDrawable(R.drawable.tags_bg))
            specificationsTv.setTextColor(mContext.resources.getColor(R.color.cFFFFFF))
        } else {
            goodsBg.setBackgroundColor(mContext.resources.getColor(R.color.cFFFFFF))
            specificationsTv.setTextColor(mContext.resources.getColor(R.color.c666666))
        }

        // This check runs after the selection branch. isNone therefore overrides the text color
        // with cDFDFDF in both states, while the background chosen above stays.
        if (item.isNone) {
            specificationsTv.setTextColor(mContext.resources.getColor(R.color.cDFDFDF))
        }
    }

}
