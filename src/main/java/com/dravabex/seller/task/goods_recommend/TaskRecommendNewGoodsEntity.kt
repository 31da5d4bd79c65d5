/*
 * Holds one new-goods recommendation task for a consumer as immutable values, with no behaviour of
 * its own.
 */
package com.dravabex.seller.task.goods_recommend

/**
 * Equality and copy cover all nine properties.
 */
data class TaskRecommendNewGoodsEntity(
    val consumerAvatar: String,
    val consumerId: Int,
    val consumerShowName: String,
    val empTaskIcon: String,
    val taskRecoNeGoId: Int,
    val taskRecoNeGoNum: Int,
    val taskRecoNeGoRecommendTime: Long,
    val taskRecoNeGoStatus: Int,
    val taskRecommendNewGoodsDescription: String
)
