/*
 * Response type whose data property, overriding BaseResponse's, carries GoodsRecommendData.
 */
package com.dravabex.seller.goods.recommend

import com.dravabex.common.base.BaseResponse

data class GoodsREntry(
        override val data: GoodsRecommendData
) : BaseResponse()
