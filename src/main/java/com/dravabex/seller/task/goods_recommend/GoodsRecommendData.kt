/*
 * Bundles a list of recommended goods with one new-goods task entity into a single value.
 */
package com.dravabex.seller.task.goods_recommend

import com.dravabex.seller.customer.entry.customer_details.GoodsRecommendEntity

data class GoodsRecommendData(
    val goodsRecommendEntity: List<GoodsRecommendEntity>,
    val taskRecommendNewGoodsEntity: TaskRecommendNewGoodsEntity
)
