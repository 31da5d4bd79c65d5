package com.dravabex.seller.friend.friend_entry

/**
 * 商圈动态，多个图片信息
 */
data class Image(val mediaId: String, val thumbUrl: String, val url: String)
