/*
 * Read-only value holding five consumer fields, used as ExitOrderData's consumer.
 */
package com.dravabex.seller.order.entry.exit_order

data class ExitOrderConsumer(
    val consumerAvatar: String,
    val consumerGender: Int,
    val consumerId: Int,
    val consumerName: String,
    val consumerRemark: String
)
