package com.dravabex.seller.customer_list

import android.app.Activity
import android.os.Bundle
import com.dravabex.seller.customer.ConsumerDetailActivity
import com.dravabex.seller.customer.entry.SCustomerEntry

/**
 * Opened from a customer row with extra "customer" (the row's SCustomerEntry): shows that customer's
 * details screen, which loads by id.
 */
class CustomerInfoActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val entry = intent.getSerializableExtra("customer") as? SCustomerEntry
        entry?.t?.let { ConsumerDetailActivity.start(this, it.id) }
        finish()
    }
}
