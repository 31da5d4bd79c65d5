/*
 * Holds one page of order goods rows, with a total kept separately from the list's size.
 */
package com.dravabex.seller.order.order_goods

data class OrderGoodsData(
    val list: List<OrderGoodsInfo>,
    val total: Int
)
