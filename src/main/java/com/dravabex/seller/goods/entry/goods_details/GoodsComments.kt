/*
 * Serializable comment record: author avatar and name, text content, and a Long timestamp.
 */
package com.dravabex.seller.goods.entry.goods_details

import java.io.Serializable

data class GoodsComments(
    val authorAvatar: String,
    val authorName: String,
    val content: String,
    val timestamp: Long
) : Serializable
