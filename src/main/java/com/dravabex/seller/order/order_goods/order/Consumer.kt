/*
 * Groups one consumer's id, name, avatar, integer gender code and remark as read-only values.
 */
package com.dravabex.seller.order.order_goods.order

data class Consumer(
    val consumerAvatar: String,
    val consumerGender: Int,
    val consumerId: Int,
    val consumerName: String,
    val consumerRemark: String
)
