/*
 * Wraps goods details as the typed data payload of a base response.
 */
package com.dravabex.seller.goods.entry.goods_details

import com.dravabex.common.base.BaseResponse

data class GoodsDetailsEntry(override val data: GoodsDetailsData) : BaseResponse()
