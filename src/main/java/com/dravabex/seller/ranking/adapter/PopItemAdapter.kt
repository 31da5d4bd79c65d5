/*
 * Binds one PopItemData per row of pop_item_dp: the name goes into popItemTv and the background of
 * popItemBg shows whether the item is selected.
 */
package com.dravabex.seller.ranking.adapter

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.ranking.entry.PopItemData

class PopItemAdapter(data: MutableList<PopItemData>): BaseQuickAdapter<PopItemData, BaseViewHolder>(R.layout.pop_item_dp, data) {
    override fun convert(helper: BaseViewHolder, item: PopItemData) {
        val popItemTv = helper.getView<TextView>(R.id.popItemTv)
        val popItemBg = helper.getView<ConstraintLayout>(R.id.popItemBg)

        popItemTv.text = item.name
        // Selected rows get c555555 and others c666666; both branches set a color, so a recycled
        // row never keeps the previous item's background.
        if (item.isSelect) {
            popItemBg.setBackgroundColor(mContext.resources.getColor(R.color.c555555))
        } else {
            popItemBg.setBackgroundColor(mContext.resources.getColor(R.color.c666666))
        }
    }
}
