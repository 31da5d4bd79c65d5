/*
 * Restores the default ordering of the customer list. It sets ORDER_TYPE to the fragment's
 * DEFAULT_TYPE, resets both header copies through initHeaderOrder, and reloads through
 * initDefaultList instead of getData. The constructor's views are reset first and the fragment's
 * custom* views second.
 */
package com.dravabex.seller.customer_list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dravabex.seller.R

/**
 * 客户管理重置筛选条件
 */
class ResetDefaultOrderClickListener(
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
        fragment.initHeaderOrder(defaultHeaderOrderTv, headerOrderTimeTv, headerOrderNumberTv, headerOrderMoneyTv, headerOrderTimeIv, headerOrderNumberIv, headerOrderMoneyIv)
        //重置筛选
        fragment.initHeaderOrder(fragment.requireView().findViewById(R.id.customHeaderOrderTv),
                fragment.requireView().findViewById(R.id.customOrderTimeTv),
                fragment.requireView().findViewById(R.id.customOrderNumberTv),
                fragment.requireView().findViewById(R.id.customOrderMoneyTv),
                fragment.requireView().findViewById(R.id.customOrderTimeIv),
                fragment.requireView().findViewById(R.id.customOrderNumberIv),
                fragment.requireView().findViewById(R.id.customOrderMoneyIv))

        // orderBy and fragment.type are not touched here, so the next column tap continues from
        // their last values.
        fragment.initDefaultList()
    }

}
