/*
 * Read-only value holding goods identifiers, price, discount, attribute strings, record count,
 * time and status.
 */
package com.dravabex.seller.order.entry.exit_order

/**
 * No defaults are given, so all fourteen properties must be supplied, including a non-null
 * goodsAttrList.
 */
data class ExitOrderRecordDetail(
    val amount: Int,
    val detailsId: Int,
    val detailsNo: String,
    val discount: Int,
    val goodsAttrList: List<String>,
    val goodsCover: String,
    val goodsId: Int,
    val goodsName: String,
    val goodsNumber: String,
    val goodsPrice: Int,
    val goodsSkuId: Int,
    val recordNum: Int,
    val recordTime: Long,
    val status: Int
)
