/*
 * Goods detail for a record, with name, cover, amount, count, status and attributes.
 */
package com.dravabex.seller.order.entry.order_exit_list

data class RecordDetail(
    val detailsNo: String?,
    val goodsAmount: Float,
    val goodsName: String,
    val goodsNumber: String,
    val recordNum: Int,
    val status: Int,
    val goodsAttrList: List<String>? = mutableListOf(),
    val goodsCover: String?
)
