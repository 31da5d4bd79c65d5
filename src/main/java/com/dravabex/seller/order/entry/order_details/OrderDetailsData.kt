/*
 * Pairs one order's consumer with its list of recorded goods lines.
 */
package com.dravabex.seller.order.entry.order_details

data class OrderDetailsData(
    val consumer: OrderDetailsConsumer,
    val recordDetail: List<RecordDetail>
)
