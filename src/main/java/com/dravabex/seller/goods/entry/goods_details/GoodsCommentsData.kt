/*
 * Serializable wrapper that pairs a list of goods comments with a total count.
 */
package com.dravabex.seller.goods.entry.goods_details

import java.io.Serializable

data class GoodsCommentsData(
    val data: List<GoodsComments>,
    val total: Int
) : Serializable
