/*
 * Describes one customer circle post: its attachment and type code, author identity and avatar,
 * text content, status and timestamp. Like and self flags are integers, and the comment and like
 * lists hold elements typed only as Any.
 */
package com.dravabex.seller.customer.entry.customer_cricle

data class CustomerCircleInfo(
    val attachment: Attachment,
    val attachmentType: Int,
    val circleId: String,
    val commentList: List<Any>,
    val content: String,
    val employeeId: Int,
    val id: String,
    val isLike: Int,
    val isSelf: Int,
    val likeList: List<Any>,
    val publishAvatar: String,
    val publishId: String,
    val publishName: String,
    val status: Int,
    val timestamp: Int
)
