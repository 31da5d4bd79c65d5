/*
 * Groups a list of CustomerDetailsTagInfo tags under one named, typed tag group.
 */
package com.dravabex.seller.customer.entry.customer_details

data class CustomerDetailsTagEntry(
    val id: Int,
    val tagGroupName: String,
    val tagGroupType: Int,
    val tags: List<CustomerDetailsTagInfo>
)
