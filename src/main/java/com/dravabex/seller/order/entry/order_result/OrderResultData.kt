/*
 * Holds one order result: amount as a String, an Int status code, the customer and its line items.
 */
package com.dravabex.seller.order.entry.order_result

data class OrderResultData(
    val amount: String,
    val consumer: OrderResultConsumer,
    val recordDetail: List<RecordDetail>,
    val recordNo: String,
    val storeName: String,
    val status: Int
)
