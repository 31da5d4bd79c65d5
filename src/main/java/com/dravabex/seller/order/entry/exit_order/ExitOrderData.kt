/*
 * Read-only record combining a consumer, a RecordDetail, identifying numbers, amount, store name,
 * creation time and note.
 */
package com.dravabex.seller.order.entry.exit_order

import com.dravabex.seller.order.entry.order_result.RecordDetail

/**
 * As a data class, equality and hashCode compare all eleven properties.
 */
data class ExitOrderData(
    val amount: Int,
    val consumer: ExitOrderConsumer,
    val id: Int,
    val quitNo: String,
    val recordDetail: RecordDetail,
    val recordDetailId: Int,
    val recordId: Int,
    val recordNo: String,
    val storeName: String,
    val createTime: Long,
    val note: String
)
