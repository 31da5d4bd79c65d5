/*
 * Response type whose data property, overridden from BaseResponse, carries a GoodsData payload.
 */
package com.dravabex.seller.goods.entry

import com.dravabex.common.base.BaseResponse

data class GoodsEntry(
    override val data: GoodsData
) : BaseResponse()
