package com.dravabex.seller.customer_list

import android.view.View

import com.dravabex.seller.customer.ConsumerTransferActivity

class ConsumerTransferClickListener(private val owner: DefaultCustomerFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // Does nothing when mContext is null.
        owner.mContext?.let { ConsumerTransferActivity.start(it) }
    }
}
