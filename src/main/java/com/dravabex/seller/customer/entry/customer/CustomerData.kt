/*
 * Pairs a list of customer records with an integer total count.
 */
package com.dravabex.seller.customer.entry.customer

import com.dravabex.seller.model.CustomerInfo

data class CustomerData(
    val list: List<CustomerInfo>,
    val total: Int
)
