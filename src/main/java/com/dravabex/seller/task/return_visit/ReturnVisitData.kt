/*
 * Groups article and goods lists, their counts, a consumer task record and this package's weather
 * type into one value.
 */
package com.dravabex.seller.task.return_visit

import com.dravabex.seller.customer.entry.customer_details.ArticleFeedEntity
import com.dravabex.seller.customer.entry.customer_details.GoodsRecommendEntity

data class ReturnVisitData(
        val articleFeedEntity: MutableList<ArticleFeedEntity>,
        val articleNum: Int,
        val goodsNum: Int,
        val goodsRecommendEntity: MutableList<GoodsRecommendEntity>,
        val taskConsumerReturnEntity: TaskConsumerReturnEntity,
        val weatherEntity: WeatherEntity
)
