/*
 * Handles a tap on the sort-by-time header by setting ORDER_TYPE to 0, applying
 * initHeaderOrderTime to two sets of header views, flipping orderBy and the time arrow, then
 * reloading.
 */
package com.dravabex.seller.customer_list

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dravabex.seller.R

/**
 * 按时间排序点击
 */
class OrderTimeClickListener(private val owner: DefaultCustomerFragment,
                             private val headerOrderTimeTv: TextView,
                             private val defaultHeaderOrderTv: TextView,
                             private val headerOrderNumberTv: TextView,
                             private val headerOrderMoneyTv: TextView,
                             private val headerOrderNumberIv: ImageView,
                             private val headerOrderMoneyIv: ImageView,
                             private val headerOrderTimeIv: ImageView) : View.OnClickListener {
    override fun onClick(v: View) {
        // The !! throws if the fragment's view has been destroyed before this click.
        val root = owner.view!!
        owner.ORDER_TYPE = 0
        // The initializer runs first on views found by id in the root view, then on the
        // constructor's views, so both sets match.
        owner.initHeaderOrderTime(root.findViewById<TextView>(R.id.customOrderTimeTv), root.findViewById<TextView>(R.id.customHeaderOrderTv), root.findViewById<TextView>(R.id.customOrderNumberTv), root.findViewById<TextView>(R.id.customOrderMoneyTv), root.findViewById<ImageView>(R.id.customOrderNumberIv), root.findViewById<ImageView>(R.id.customOrderMoneyIv), root.findViewById<ImageView>(R.id.customOrderTimeIv))
        owner.initHeaderOrderTime(headerOrderTimeTv, defaultHeaderOrderTv, headerOrderNumberTv, headerOrderMoneyTv, headerOrderNumberIv, headerOrderMoneyIv, headerOrderTimeIv)
        // Number and amount arrows in the root view go to the neutral icon, so only the time arrow
        // shows a direction.
        root.findViewById<ImageView>(R.id.customOrderNumberIv).setImageDrawable(owner.resources.getDrawable(R.drawable.ic_default_order))
        root.findViewById<ImageView>(R.id.customOrderMoneyIv).setImageDrawable(owner.resources.getDrawable(R.drawable.ic_default_order))
        // orderBy is shared with the other sort listeners. 0 gives 1 with the down arrow, and
        // anything else gives 0 with the up arrow, so clicks alternate 0→1→0.
        owner.orderBy = if (owner.orderBy == 0) {
            root.findViewById<ImageView>(R.id.customOrderTimeIv).setImageDrawable(owner.resources.getDrawable(R.drawable.ic_order_down))
            1
        } else {
            root.findViewById<ImageView>(R.id.customOrderTimeIv).setImageDrawable(owner.resources.getDrawable(R.drawable.ic_order_up))
            0
        }
        owner.getData()
    }

}
