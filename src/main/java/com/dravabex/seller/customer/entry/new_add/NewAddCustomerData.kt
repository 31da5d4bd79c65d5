/*
 * Holds new-customer records in a mutable list alongside a separate total count.
 */
package com.dravabex.seller.customer.entry.new_add

data class NewAddCustomerData(
    val list: MutableList<NewAddCustomerInfo>,
    val total: Int
)
