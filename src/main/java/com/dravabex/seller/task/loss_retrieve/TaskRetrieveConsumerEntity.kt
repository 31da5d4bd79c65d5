/*
 * Holds one loss-retrieve task for a consumer: identifiers, display text, Long times, loss days
 * and status.
 */
package com.dravabex.seller.task.loss_retrieve

/**
 * Only the avatar is declared nullable.
 */
data class TaskRetrieveConsumerEntity (
    val consumerId: Int,
    val empTaskIcon: String,
    val taskRetConAvatar: String?,
    val taskRetConDescription: String,
    val taskRetConEndTime: Long,
    val taskRetConId: Int,
    val taskRetConLossDay: Int,
    val taskRetConRecommendTime: Long,
    val taskRetConShowName: String,
    val taskRetConStatus: Int
)
