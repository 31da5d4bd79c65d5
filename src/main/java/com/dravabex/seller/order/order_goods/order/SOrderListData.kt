/*
 * Data for one order record: its customer, detail rows, id, number, time and amount.
 */
package com.dravabex.seller.order.order_goods.order

data class SOrderListData(
    val consumer: Consumer?,
    val recordDetail: MutableList<RecordDetail> = arrayListOf(),
    val recordId: Int,
    val recordNo: String?,
    val recordTime: Long,
    val amount: Float = 0f
)
