/*
 * Handles a tap on the time column. It sets ORDER_TYPE to 0, restyles the fragment's custom*
 * header and the constructor's header through initHeaderOrderTime, and resets the count and amount
 * arrows to the default icon. It then flips the shared orderBy flag and reloads. The arrow changes
 * act on the constructor's views, and fragment.type is left unchanged.
 */
package com.dravabex.seller.customer_list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dravabex.seller.R

/**
 * 按时间筛选事件
 */
class OrderTimeSortClickListener(
        private val fragment: DefaultCustomerFragment,
        private val headerOrderTimeTv: TextView,
        private val defaultHeaderOrderTv: TextView,
        private val headerOrderNumberTv: TextView,
        private val headerOrderMoneyTv: TextView,
        private val headerOrderNumberIv: ImageView,
        private val headerOrderMoneyIv: ImageView,
        private val headerOrderTimeIv: ImageView
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.ORDER_TYPE = 0
        // The custom* views are passed in the order initHeaderOrderTime expects: count icon, then
        // amount icon, then time icon last, which matches this class's constructor order.
        fragment.initHeaderOrderTime(fragment.requireView().findViewById(R.id.customOrderTimeTv),
                fragment.requireView().findViewById(R.id.customHeaderOrderTv),
                fragment.requireView().findViewById(R.id.customOrderNumberTv),
                fragment.requireView().findViewById(R.id.customOrderMoneyTv),
                fragment.requireView().findViewById(R.id.customOrderNumberIv),
                fragment.requireView().findViewById(R.id.customOrderMoneyIv),
                fragment.requireView().findViewById(R.id.customOrderTimeIv)
        )

        fragment.initHeaderOrderTime(
                headerOrderTimeTv, defaultHeaderOrderTv, headerOrderNumberTv,
                headerOrderMoneyTv, headerOrderNumberIv, headerOrderMoneyIv, headerOrderTimeIv)

        headerOrderNumberIv.setImageDrawable(fragment.resources.getDrawable(R.drawable.ic_default_order))
        headerOrderMoneyIv.setImageDrawable(fragment.resources.getDrawable(R.drawable.ic_default_order))
        // orderBy is the same flag the other column listeners flip. Tapping time twice from 0
        // gives down with orderBy 1, then up with orderBy 0.
        if (fragment.orderBy == 0) {
            headerOrderTimeIv.setImageDrawable(fragment.resources.getDrawable(R.drawable.ic_order_down))
            fragment.orderBy = 1
        } else {
            headerOrderTimeIv.setImageDrawable(fragment.resources.getDrawable(R.drawable.ic_order_up))
            fragment.orderBy = 0
        }
        // Reload happens only after orderBy has its new value.
        fragment.getData()
    }
}
