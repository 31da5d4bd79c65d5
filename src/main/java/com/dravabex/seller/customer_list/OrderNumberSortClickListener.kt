/*
 * Handles a tap on the order-count column. It sets ORDER_TYPE to 0, restyles both header copies
 * for count ordering, puts the default icon on the time and amount arrows, flips the shared
 * orderBy flag and reloads through getData. Unlike the amount listener, the arrow updates here act
 * on the constructor's views, not on the fragment's custom* views.
 */
package com.dravabex.seller.customer_list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dravabex.seller.R

/**
 * 数量筛选
 */
class OrderNumberSortClickListener(
        private val fragment: DefaultCustomerFragment,
        private val headerOrderTimeTv: TextView,
        private val defaultHeaderOrderTv: TextView,
        private val headerOrderNumberTv: TextView,
        private val headerOrderMoneyTv: TextView,
        private val headerOrderTimeIv: ImageView,
        private val headerOrderMoneyIv: ImageView,
        private val headerOrderNumberIv: ImageView
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // This is the same ORDER_TYPE value the time listener sets.
        fragment.ORDER_TYPE = 0
        fragment.initHeaderOrderNumber(fragment.requireView().findViewById(R.id.customOrderTimeTv),
                fragment.requireView().findViewById(R.id.customHeaderOrderTv),
                fragment.requireView().findViewById(R.id.customOrderNumberTv),
                fragment.requireView().findViewById(R.id.customOrderMoneyTv),
                fragment.requireView().findViewById(R.id.customOrderTimeIv),
                fragment.requireView().findViewById(R.id.customOrderMoneyIv),
                fragment.requireView().findViewById(R.id.customOrderNumberIv)
        )

        fragment.initHeaderOrderNumber(
                headerOrderTimeTv, defaultHeaderOrderTv, headerOrderNumberTv,
                headerOrderMoneyTv, headerOrderTimeIv, headerOrderMoneyIv, headerOrderNumberIv)

        headerOrderTimeIv.setImageDrawable(fragment.resources.getDrawable(R.drawable.ic_default_order))
        headerOrderMoneyIv.setImageDrawable(fragment.resources.getDrawable(R.drawable.ic_default_order))
        // Example: if an amount tap left orderBy at 1, a count tap takes the else branch, shows
        // the up arrow and stores 0. The flag is not reset when the column changes.
        if (fragment.orderBy == 0) {
            headerOrderNumberIv.setImageDrawable(fragment.resources.getDrawable(R.drawable.ic_order_down))
            fragment.orderBy = 1
        } else {
            headerOrderNumberIv.setImageDrawable(fragment.resources.getDrawable(R.drawable.ic_order_up))
            fragment.orderBy = 0
        }
        // getData runs last, after the header and orderBy have been updated.
        fragment.getData()

    }
}
