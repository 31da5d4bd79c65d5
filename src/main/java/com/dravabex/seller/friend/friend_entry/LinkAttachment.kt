/*
 * Link shared in a post: description, page address and thumbnail, all required.
 */
package com.dravabex.seller.friend.friend_entry

data class LinkAttachment(
        /** 链接描述 */
        val description: String,
        /** 网页连接地址，用于加载页面 */
        val linkUrl: String,
        /** 缩略图 */
        val thumbImg: String)
