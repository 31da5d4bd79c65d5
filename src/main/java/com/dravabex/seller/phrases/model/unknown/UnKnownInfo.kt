/*
 * Holds one entry's content, image URL, group and type; only isReadMore can change.
 */
package com.dravabex.seller.phrases.model.unknown

data class UnKnownInfo(
    val content: String,
    val groupId: Int,
    val id: Int,
    val imgUrl: String,
    val type: Int,
    var isReadMore: Boolean = false
)
