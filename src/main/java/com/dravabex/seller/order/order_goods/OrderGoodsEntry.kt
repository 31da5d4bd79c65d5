/*
 * Carries OrderGoodsData as the overridden data property of a BaseResponse subclass.
 */
package com.dravabex.seller.order.order_goods

import com.dravabex.common.base.BaseResponse

data class OrderGoodsEntry(override val data: OrderGoodsData) : BaseResponse()
