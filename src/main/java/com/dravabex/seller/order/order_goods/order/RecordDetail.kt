/*
 * Describes one goods line of a record: detailsNo may be null, goodsNumber is text, goodsAmount is
 * a Float, and goodsAttr defaults to an empty mutable list.
 */
package com.dravabex.seller.order.order_goods.order

data class RecordDetail(
    val detailsNo: String?,
    val goodsAmount: Float,
    val goodsName: String,
    val goodsNumber: String,
    val recordNum: Int,
    val goodsCover: String,
    val goodsAttr: MutableList<String> = mutableListOf()
)
