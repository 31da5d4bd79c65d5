/*
 * Performs the same reset as the default-order listener, with the two initHeaderOrder calls in the
 * opposite order: the fragment's custom* header views first, then the constructor's views.
 * ORDER_TYPE goes back to DEFAULT_TYPE and the list reloads through initDefaultList.
 */
package com.dravabex.seller.customer_list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dravabex.seller.R

/**
 * 重置按钮点击
 */
class ResetOrderClickListener(
        private val fragment: DefaultCustomerFragment,
        private val defaultHeaderOrderTv: TextView,
        private val headerOrderTimeTv: TextView,
        private val headerOrderNumberTv: TextView,
        private val headerOrderMoneyTv: TextView,
        private val headerOrderTimeIv: ImageView,
        private val headerOrderNumberIv: ImageView,
        private val headerOrderMoneyIv: ImageView
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.ORDER_TYPE = DefaultCustomerFragment.DEFAULT_TYPE
        //重置筛选
        fragment.initHeaderOrder(fragment.requireView().findViewById(R.id.customHeaderOrderTv),
                fragment.requireView().findViewById(R.id.customOrderTimeTv),
                fragment.requireView().findViewById(R.id.customOrderNumberTv),
                fragment.requireView().findViewById(R.id.customOrderMoneyTv),
                fragment.requireView().findViewById(R.id.customOrderTimeIv),
                fragment.requireView().findViewById(R.id.customOrderNumberIv),
                fragment.requireView().findViewById(R.id.customOrderMoneyIv))

        // Both header copies are reset before initDefaultList runs. Neither orderBy nor
        // fragment.type changes here, so a later column tap continues the direction toggle from
        // its last value.
        fragment.initHeaderOrder(defaultHeaderOrderTv, headerOrderTimeTv, headerOrderNumberTv, headerOrderMoneyTv, headerOrderTimeIv, headerOrderNumberIv, headerOrderMoneyIv)
        fragment.initDefaultList()
    }
}
