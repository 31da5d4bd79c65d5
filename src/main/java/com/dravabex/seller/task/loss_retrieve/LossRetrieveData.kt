/*
 * Bundles one loss-retrieve payload: article and goods lists with their counts, the consumer's
 * task and weather.
 */
package com.dravabex.seller.task.loss_retrieve

import com.dravabex.seller.customer.entry.customer_details.ArticleFeedEntity
import com.dravabex.seller.customer.entry.customer_details.GoodsRecommendEntity

/**
 * The counts are stored fields; nothing here ties them to the list sizes.
 */
data class LossRetrieveData (
    val articleFeedEntity: List<ArticleFeedEntity>,
    val articleNum: Int,
    val goodsNum: Int,
    val goodsRecommendEntity: List<GoodsRecommendEntity>,
    val taskRetrieveConsumerEntity: TaskRetrieveConsumerEntity,
    val weatherEntity: WeatherEntity
)
