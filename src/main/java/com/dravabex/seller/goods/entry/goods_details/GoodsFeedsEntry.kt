/*
 * Pairs a list of feed posts with a separate total count; nothing ties total to the list size.
 */
package com.dravabex.seller.goods.entry.goods_details

import java.io.Serializable

data class GoodsFeedsEntry(
    val data: List<GoodsFeedsInfo>,
    val total: Int
) : Serializable
