/*
 * One line item of an order result, with goods, pricing, quantity and time fields.
 */
package com.dravabex.seller.order.entry.order_result

/**
 * Only status is a var, so it can change after construction; goodsAttrList becomes an empty list
 * when the constructor omits it.
 */
data class RecordDetail(
    val amount: Float,
    val detailsId: Int,
    val detailsNo: String,
    val discount: Float,
    val goodsAttrList: List<String> = arrayListOf(),
    val goodsCover: String,
    val goodsId: Int,
    val goodsName: String,
    val goodsNumber: String,
    val goodsPrice: Float,
    val goodsSkuId: Int,
    val recordNum: Int,
    val recordTime: Long,
    var status: Int
)
