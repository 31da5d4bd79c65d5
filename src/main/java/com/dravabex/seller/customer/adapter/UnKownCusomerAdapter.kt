/*
 * Lists unknown customers in a single-layout quick adapter. Each row shows the avatar with one
 * shared placeholder and error image, the name, and the creation time formatted by TimeUtils, and
 * hides the divider only under the last entry. The button in each row opens SelectShoppersActivity
 * for that customer, passing the current list size.
 */
package com.dravabex.seller.customer.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.customer.SelectShoppersActivity
import com.dravabex.seller.customer.entry.UnKnowCustomerInfo
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.TimeUtils

class UnKownCusomerAdapter(data: List<UnKnowCustomerInfo>) :
    BaseQuickAdapter<UnKnowCustomerInfo, BaseViewHolder>(
        R.layout.un_know_customer_item,
        data
    ) {
    override fun convert(helper: BaseViewHolder, item: UnKnowCustomerInfo) {
        val unKnowItemIv = helper.getView<ImageView>(R.id.unKnowItemIv)
        val unKnowItemName = helper.getView<TextView>(R.id.unKnowItemName)
        val unKnowItemTime = helper.getView<TextView>(R.id.unKnowItemTime)
        val unKnowItemBT = helper.getView<TextView>(R.id.unKnowItemBT)
        val unKnowItemLine = helper.getView<View>(R.id.unKnowItemLine)

        // Visibility is set in both branches because rows are recycled and would otherwise keep
        // the state of a previous position.
        if (this.data.size -1 == helper.adapterPosition){
            unKnowItemLine.visibility = View.GONE
        }else{
            unKnowItemLine.visibility = View.VISIBLE
        }

        ImageLoadUtils.loadRoundImage(
            ImageBuilder(mContext, item.avatar, unKnowItemIv)
                .setPlaceHolder(R.drawable.icon_default_error_square_round)
                .setError(R.drawable.icon_default_error_square_round)
        )
        unKnowItemName.text = item.name
        // The pattern puts two spaces between the date and the time.
        unKnowItemTime.text = TimeUtils.getDateStr(item.createTime,"yyyy/MM/dd  HH:mm:ss").toString()

        // Setting the listener on each bind replaces the one from the row's previous item, so a
        // click uses the item bound now and the list size read at click time.
        unKnowItemBT.setOnClickListener {
            SelectShoppersActivity.start(mContext, item, this.data.size)
        }
    }
}
