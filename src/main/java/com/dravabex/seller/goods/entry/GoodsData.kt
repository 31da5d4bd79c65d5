/*
 * Holds a list of goods records together with an integer total count.
 */
package com.dravabex.seller.goods.entry

data class GoodsData(
    val list: List<GoodsInfo>,
    val total: Int
)
