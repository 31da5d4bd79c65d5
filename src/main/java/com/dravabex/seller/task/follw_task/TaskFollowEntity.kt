/*
 * Holds one follow-up task record as read-only values: consumer, goods and task ids and details,
 * description, tip, completion status and a Long time.
 */
package com.dravabex.seller.task.follw_task

/**
 * As a data class, equals, hashCode and copy use all fourteen properties, so two records with the
 * same taskFollowId but any other differing field are unequal.
 */
data class TaskFollowEntity(
    val completeStatus: Int,
    val consumerSex: Int,
    val empTaskIcon: String,
    val empTaskRecommendTime: Long,
    val taskFollowConsumerAvatar: String,
    val taskFollowConsumerId: Int,
    val taskFollowConsumerName: String,
    val taskFollowDescription: String,
    val taskFollowGoodsCateGory: String,
    val taskFollowGoodsId: Int,
    val taskFollowGoodsName: String,
    val taskFollowGoodsNumber: String,
    val taskFollowId: Int,
    val taskFollowTip: String
)
