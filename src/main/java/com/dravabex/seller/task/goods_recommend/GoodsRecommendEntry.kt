/*
 * Wraps the combined goods recommendation payload as the overridden data of a BaseResponse.
 */
package com.dravabex.seller.task.goods_recommend

import com.dravabex.common.base.BaseResponse

data class GoodsRecommendEntry(
        override val data: GoodsRecommendData
) : BaseResponse()
