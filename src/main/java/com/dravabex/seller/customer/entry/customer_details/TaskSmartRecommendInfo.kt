/*
 * Groups recommended articles and goods with their counts and today and tomorrow descriptions,
 * Serializable so the whole bundle passes as one object.
 */
package com.dravabex.seller.customer.entry.customer_details

import java.io.Serializable

data class TaskSmartRecommendInfo(
    val articleFeedEntity: List<ArticleFeedEntity>,
    val articleNum: Int,
    val goodsNum: Int,
    val goodsRecommendEntity: List<GoodsRecommendEntity>,
    val todayDescription: String,
    val tomorrowDescription: String
):Serializable
