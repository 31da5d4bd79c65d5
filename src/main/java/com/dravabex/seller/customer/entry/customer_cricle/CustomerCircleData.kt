/*
 * Holds the list of customer circle posts carried by the response.
 */
package com.dravabex.seller.customer.entry.customer_cricle

data class CustomerCircleData(
    val list: List<CustomerCircleInfo>
)
