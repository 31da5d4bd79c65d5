/*
 * Holds one task record: its ids, text, status and type codes, and Long timestamps.
 */
package com.dravabex.seller.fragment.home.entry

/**
 * As a data class, records with equal fields compare equal; empTaskEndTime alone is typed Any, not
 * Long.
 */
data class TaskInfo(
    val empTaskConsumerId: Int,
    val empTaskConsumerName: String,
    val empTaskConsumerRemark: String,
    val empTaskCreateTime: Long,
    val empTaskDesc: String,
    val empTaskDetailsId: Int,
    val empTaskEmployeeId: Int,
    val empTaskEndTime: Any,
    val empTaskFinishTime: Long,
    val empTaskIcon: String,
    val empTaskId: Int,
    val empTaskName: String,
    val empTaskRecommendTime: Long,
    val empTaskStatus: Int,
    val empTaskType: Int
)
