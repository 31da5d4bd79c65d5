/*
 * Handles a tap on the sort-by-amount header by setting ORDER_TYPE and type to 1, updating two
 * sets of header views, flipping the shared orderBy direction with a matching arrow, then
 * reloading through getData.
 */
package com.dravabex.seller.customer_list

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dravabex.seller.R

/**
 * 按金额排序点击
 */
class OrderMoneyClickListener(private val owner: DefaultCustomerFragment,
                              private val defaultHeaderOrderTv: TextView,
                              private val headerOrderNumberTv: TextView,
                              private val headerOrderMoneyTv: TextView,
                              private val headerOrderTimeIv: ImageView,
                              private val headerOrderNumberIv: ImageView,
                              private val headerOrderMoneyIv: ImageView) : View.OnClickListener {
    override fun onClick(v: View) {
        // The !! throws if the fragment's view is gone, so this click must only arrive while the
        // view exists.
        val root = owner.view!!
        owner.ORDER_TYPE = 1
        // initHeaderMoney runs on views looked up by id in the root view, then on the
        // constructor's views, so both sets get the same update.
        owner.initHeaderMoney(root.findViewById<TextView>(R.id.customHeaderOrderTv), root.findViewById<TextView>(R.id.customOrderNumberTv), root.findViewById<TextView>(R.id.customOrderMoneyTv), root.findViewById<ImageView>(R.id.customOrderTimeIv), root.findViewById<ImageView>(R.id.customOrderNumberIv), root.findViewById<ImageView>(R.id.customOrderMoneyIv))
        owner.initHeaderMoney(defaultHeaderOrderTv, headerOrderNumberTv, headerOrderMoneyTv, headerOrderTimeIv, headerOrderNumberIv, headerOrderMoneyIv)
        headerOrderTimeIv.setImageDrawable(owner.resources.getDrawable(R.drawable.ic_default_order))
        headerOrderNumberIv.setImageDrawable(owner.resources.getDrawable(R.drawable.ic_default_order))
        owner.type = 1
        // orderBy toggles: 0 becomes 1 with the down arrow, and any other value becomes 0 with the
        // up arrow; the other sort listeners share it, so a switch continues from its last value.
        owner.orderBy = if (owner.orderBy == 0) {
            headerOrderMoneyIv.setImageDrawable(owner.resources.getDrawable(R.drawable.ic_order_down))
            1
        } else {
            headerOrderMoneyIv.setImageDrawable(owner.resources.getDrawable(R.drawable.ic_order_up))
            0
        }
        owner.getData()
    }

}
