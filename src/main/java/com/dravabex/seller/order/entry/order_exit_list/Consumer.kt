/*
 * Immutable holder of a consumer's avatar, gender code, id, name and remark.
 */
package com.dravabex.seller.order.entry.order_exit_list

data class Consumer(
    val consumerAvatar: String,
    val consumerGender: Int,
    val consumerId: Int,
    val consumerName: String,
    val consumerRemark: String
)
