/*
 * One exit order row, with the consumer, quit and record identifiers, creation time and amount.
 */
package com.dravabex.seller.order.entry.order_exit_list

data class ExitOrderListInfo(
    val consumer: com.dravabex.seller.order.order_goods.order.Consumer,
    val createTime: Long,
    val quitId: Int,
    val quitNo: String,
    val recordDetail: RecordDetail?,
    val recordDetailId: Int,
    val recordId: Int,
    val recordNo: String,
    val amount: Float
)
