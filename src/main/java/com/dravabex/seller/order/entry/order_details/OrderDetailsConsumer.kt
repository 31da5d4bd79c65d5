/*
 * Carries the consumer profile shown with an order; gender is untyped (Any).
 */
package com.dravabex.seller.order.entry.order_details

data class OrderDetailsConsumer(
    val consumerAvatar: String,
    val consumerGender: Any,
    val consumerId: Int,
    val consumerName: String,
    val consumerRemark: String
)
