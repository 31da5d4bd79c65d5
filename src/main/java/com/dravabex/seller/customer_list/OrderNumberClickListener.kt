/*
 * Handles a tap on the sort-by-order-count header by setting ORDER_TYPE to 0, applying
 * initHeaderOrderNumber to two sets of header views, flipping orderBy and its arrow, then
 * reloading.
 */
package com.dravabex.seller.customer_list

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dravabex.seller.R

/**
 * 按订单排序点击
 */
class OrderNumberClickListener(private val owner: DefaultCustomerFragment,
                               private val headerOrderTimeTv: TextView,
                               private val defaultHeaderOrderTv: TextView,
                               private val headerOrderNumberTv: TextView,
                               private val headerOrderMoneyTv: TextView,
                               private val headerOrderTimeIv: ImageView,
                               private val headerOrderMoneyIv: ImageView,
                               private val headerOrderNumberIv: ImageView) : View.OnClickListener {
    override fun onClick(v: View) {
        // The !! throws if the fragment's view no longer exists when the click arrives.
        val root = owner.view!!
        owner.ORDER_TYPE = 0
        // The same initializer runs on views found by id in the root view and then on the
        // constructor's views, so the two sets are updated alike.
        owner.initHeaderOrderNumber(root.findViewById<TextView>(R.id.customOrderTimeTv), root.findViewById<TextView>(R.id.customHeaderOrderTv), root.findViewById<TextView>(R.id.customOrderNumberTv), root.findViewById<TextView>(R.id.customOrderMoneyTv), root.findViewById<ImageView>(R.id.customOrderNumberIv), root.findViewById<ImageView>(R.id.customOrderMoneyIv), root.findViewById<ImageView>(R.id.customOrderTimeIv))
        owner.initHeaderOrderNumber(headerOrderTimeTv, defaultHeaderOrderTv, headerOrderNumberTv, headerOrderMoneyTv, headerOrderTimeIv, headerOrderMoneyIv, headerOrderNumberIv)
        // Only the root view's arrows are reset or changed here, while the constructor's image
        // views are left to initHeaderOrderNumber.
        root.findViewById<ImageView>(R.id.customOrderTimeIv).setImageDrawable(owner.resources.getDrawable(R.drawable.ic_default_order))
        root.findViewById<ImageView>(R.id.customOrderMoneyIv).setImageDrawable(owner.resources.getDrawable(R.drawable.ic_default_order))
        // orderBy is shared with the other sort listeners; 0 becomes 1 with the down arrow, and
        // anything else becomes 0 with the up arrow.
        owner.orderBy = if (owner.orderBy == 0) {
            root.findViewById<ImageView>(R.id.customOrderNumberIv).setImageDrawable(owner.resources.getDrawable(R.drawable.ic_order_down))
            1
        } else {
            root.findViewById<ImageView>(R.id.customOrderNumberIv).setImageDrawable(owner.resources.getDrawable(R.drawable.ic_order_up))
            0
        }
        owner.getData()
    }

}
