/*
 * Payload whose GoodsRecommendEntity list is mutable, so holders can change it in place.
 */
package com.dravabex.seller.goods.recommend

import com.dravabex.seller.customer.entry.customer_details.GoodsRecommendEntity

data class GoodsRecommendData(
        val list: MutableList<GoodsRecommendEntity>
)
