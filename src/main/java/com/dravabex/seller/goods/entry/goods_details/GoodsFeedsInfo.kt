/*
 * Describes one feed post: author, cover, images, video, timestamp and an integer type; every
 * field is non-null.
 */
package com.dravabex.seller.goods.entry.goods_details

import java.io.Serializable

data class GoodsFeedsInfo(
    val authorAvatar: String,
    val authorName: String,
    val cover: String,
    val images: String,
    val timestamp: String,
    val type: Int,
    val video: String
) : Serializable
