/*
 * Pairs a follow-up rule entity with its task follow entity as one value.
 */
package com.dravabex.seller.task.follw_task

data class FollowTaskData(
        val ruleFollowUpEntity: RuleFollowUpEntity,
        val taskFollowEntity: TaskFollowEntity
)
