/*
 * Holds a mutable list of SOrderListData, which starts empty when none is passed in.
 */
package com.dravabex.seller.order.order_goods.order

data class SOrderData(
    val list: MutableList<SOrderListData> = mutableListOf()
)
