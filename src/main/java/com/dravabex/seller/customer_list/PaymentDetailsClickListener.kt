/*
 * Opens the payment details screen with the fragment's context, and does nothing when that context
 * is null.
 */
package com.dravabex.seller.customer_list

import android.view.View

import com.dravabex.seller.wallet.PaymentDetailsActivity

class PaymentDetailsClickListener(private val owner: DefaultCustomerFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.context?.let { PaymentDetailsActivity.start(it) }
    }
}
