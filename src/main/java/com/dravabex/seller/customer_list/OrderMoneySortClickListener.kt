/*
 * Handles a tap on the amount column of the customer list header by switching the fragment to
 * amount ordering, restyling two copies of the header, flipping the sort direction and reloading.
 * One copy of the header comes in as constructor views. The other is looked up by custom* ids in
 * the fragment's root view on each click. The fragment's orderBy flag is shared with the count and
 * time listeners, so the direction carries on from whichever column was tapped last.
 */
package com.dravabex.seller.customer_list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dravabex.seller.R

/**
 * 按金额筛选事件
 */
class OrderMoneySortClickListener(
        private val fragment: DefaultCustomerFragment,
        private val defaultHeaderOrderTv: TextView,
        private val headerOrderNumberTv: TextView,
        private val headerOrderMoneyTv: TextView,
        private val headerOrderTimeIv: ImageView,
        private val headerOrderNumberIv: ImageView,
        private val headerOrderMoneyIv: ImageView
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.ORDER_TYPE = 1
        fragment.initHeaderMoney(
                defaultHeaderOrderTv, headerOrderNumberTv,
                headerOrderMoneyTv, headerOrderTimeIv, headerOrderNumberIv, headerOrderMoneyIv)

        // requireView throws IllegalStateException if the fragment has no view at click time, so
        // this listener only works while the fragment's layout exists.
        fragment.initHeaderMoney(
                fragment.requireView().findViewById(R.id.customHeaderOrderTv),
                fragment.requireView().findViewById(R.id.customOrderNumberTv),
                fragment.requireView().findViewById(R.id.customOrderMoneyTv),
                fragment.requireView().findViewById(R.id.customOrderTimeIv),
                fragment.requireView().findViewById(R.id.customOrderNumberIv),
                fragment.requireView().findViewById(R.id.customOrderMoneyIv))

        fragment.requireView().findViewById<ImageView>(R.id.customOrderTimeIv).setImageDrawable(fragment.resources.getDrawable(R.drawable.ic_default_order))
        fragment.requireView().findViewById<ImageView>(R.id.customOrderNumberIv).setImageDrawable(fragment.resources.getDrawable(R.drawable.ic_default_order))
        // Only this listener sets fragment.type; the count and time listeners leave it unchanged.
        fragment.type = 1
        // If orderBy is 0, the down arrow is shown and orderBy becomes 1; any other value shows
        // the up arrow and stores 0. The flag changes before getData, so the reload sees the new
        // direction.
        if (fragment.orderBy == 0) {
            fragment.requireView().findViewById<ImageView>(R.id.customOrderMoneyIv).setImageDrawable(fragment.resources.getDrawable(R.drawable.ic_order_down))
            fragment.orderBy = 1
        } else {
            fragment.requireView().findViewById<ImageView>(R.id.customOrderMoneyIv).setImageDrawable(fragment.resources.getDrawable(R.drawable.ic_order_up))
            fragment.orderBy = 0
        }
        fragment.getData()
    }
}
