/*
 * Describes one goods SKU row with codes, cover, price, sale count and attribute strings; every
 * field except attrList can be reassigned.
 */
package com.dravabex.seller.order.order_goods

data class OrderGoodsInfo(
    val attrList: List<String>,
    var barCode: String,
    var goodsCode: String,
    var goodsCover: String,
    var goodsId: Int,
    var goodsName: String,
    var goodsPrice: Int,
    var saleNum: Int,
    var skuId: Int
)
