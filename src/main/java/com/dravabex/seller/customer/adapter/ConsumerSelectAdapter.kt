/*
 * Binds CustomerInfo rows in the consumer_select layout. Each row shows either an add slot or a
 * selected customer's rounded avatar and name. convert makes that choice per row from the item's
 * own fields, so the list owner decides which rows become add slots by what it puts in the data.
 * Clicks on the delete icon go to the adapter's child-click callback rather than being handled
 * here.
 */
package com.dravabex.seller.customer.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.model.CustomerInfo
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils

class ConsumerSelectAdapter(data: List<CustomerInfo>) : BaseQuickAdapter<CustomerInfo, BaseViewHolder>(R.layout.consumer_select, data) {
    override fun convert(helper: BaseViewHolder, item: CustomerInfo) {
        val consumerSelectCl = helper.getView<ConstraintLayout>(R.id.consumerSelectCl)
        val consumerAddCl = helper.getView<ConstraintLayout>(R.id.consumerAddCl)
        val consumerDeleteIv = helper.getView<ImageView>(R.id.consumerDeleteIv)
        // Registered before the branch, on every row, so the listener is in place whichever layout
        // the row ends up showing.
        helper.addOnClickListener(R.id.consumerDeleteIv)
        // Missing both accountId and avatar makes the row an add slot, the placeholder that the
        // transfer leaves out.
        if (TextUtils.isEmpty(item.accountId) && TextUtils.isEmpty(item.avatar)) {
            consumerDeleteIv.visibility = View.GONE
            consumerAddCl.visibility = View.VISIBLE
            consumerSelectCl.visibility = View.GONE
        } else {
            consumerSelectCl.visibility = View.VISIBLE
            consumerAddCl.visibility = View.GONE
            val avatarIv = helper.getView<ImageView>(R.id.consumerSelectIv)
            ImageLoadUtils.loadRoundImage(ImageBuilder(mContext, item.avatar, avatarIv).setPlaceHolder(R.drawable.icon_default_square_round).setError(R.drawable.icon_default_error_square_round))
            val consumerSelectTv = helper.getView<TextView>(R.id.consumerSelectTv)
            consumerSelectTv.text = item.name
        }
    }
}
