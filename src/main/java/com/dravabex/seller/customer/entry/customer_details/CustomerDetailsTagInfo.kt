/*
 * A single tag with an integer id and name, and no Serializable support.
 */
package com.dravabex.seller.customer.entry.customer_details

data class CustomerDetailsTagInfo(
    val id: Int,
    val tagName: String
)
