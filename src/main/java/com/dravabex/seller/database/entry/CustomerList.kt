/*
 * Pairs a list of customer rows with a separate total count.
 */
package com.dravabex.seller.database.entry

import com.dravabex.seller.database.table.CustomerListTable

data class CustomerList(val list: List<CustomerListTable> = mutableListOf(), val total: Int)
