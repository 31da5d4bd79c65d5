/*
 * Pairs the exit order rows with a total held separately from the list size.
 */
package com.dravabex.seller.order.entry.order_exit_list

data class ExitOrderListData(
    val list: MutableList<ExitOrderListInfo> = mutableListOf(),
    val total: Int
)
