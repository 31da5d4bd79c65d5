/*
 * Wraps a post's images; defaults to a new empty list.
 */
package com.dravabex.seller.friend.friend_entry

data class ImageAttachment(val images: List<Image> = ArrayList())
