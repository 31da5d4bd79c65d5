/*
 * Immutable description of the customer attached to an order result.
 */
package com.dravabex.seller.order.entry.order_result

data class OrderResultConsumer(
    val consumerAvatar: String,
    val consumerGender: Int,
    val consumerId: Int,
    val consumerName: String,
    val consumerRemark: String
)
