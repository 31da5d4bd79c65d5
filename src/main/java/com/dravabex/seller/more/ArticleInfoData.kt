/*
 * Holds the list of article feed entries that ArticleInfoEntry carries as its data.
 */
package com.dravabex.seller.more

import com.dravabex.seller.customer.entry.customer_details.ArticleFeedEntity

data class ArticleInfoData(
        val articleList: List<ArticleFeedEntity>
)
