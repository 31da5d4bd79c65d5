/*
 * Describes one recorded goods line of an order: product, SKU, attribute labels, price, discount,
 * count and recorded time.
 */
package com.dravabex.seller.order.entry.order_details

data class RecordDetail(
    val amount: Float,
    val detailsId: Int,
    val discount: Int,
    val goodsAttrList: List<String>,
    val goodsCover: String,
    val goodsId: Int,
    val goodsName: String,
    val goodsNumber: String,
    val goodsPrice: Int,
    val goodsSkuId: Int,
    val recordNum: Int,
    val recordTime: Long
)
