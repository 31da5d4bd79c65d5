/*
 * Describes one goods record: brand, cover, name, selling point, status, sales count and a price
 * range given by lowPrice and highPrice as integers. Its categoryList is typed as List<Any>, so
 * its elements are untyped.
 */
package com.dravabex.seller.goods.entry

data class GoodsInfo(
    val brandId: Int,
    val brandName: String,
    val categoryList: List<Any>,
    val cover: String,
    val goodsId: Int,
    val highPrice: Int,
    val lowPrice: Int,
    val name: String,
    val sellPoint: String,
    val status: Int,
    val saleNum: Int
)
