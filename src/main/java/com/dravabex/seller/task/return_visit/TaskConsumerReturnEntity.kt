/*
 * Describes one consumer return-visit task through its identifiers, display details, last purchase
 * figures, timing and status.
 */
package com.dravabex.seller.task.return_visit

data class TaskConsumerReturnEntity(
        val consumerId: Int,
        val empTaskIcon: String,
        val taskConReAvatar: String,
        val taskConReCreateTime: Long,
        val taskConReDescription: String,
        val taskConReEndTime: Long,
        val taskConReId: Int,
        val taskConReLastBuyDay: Int,
        val taskConReLastBuyNum: Int,
        val taskConReRecommendTime: Long,
        val taskConReSex: Int,
        val taskConReShowName: String,
        val taskConReStatus: Int
)
