/*
 * Carries SOrderData as the overridden data property of a BaseResponse subclass.
 */
package com.dravabex.seller.order.order_goods.order

import com.dravabex.common.base.BaseResponse

data class SOrderEntry(override val data: SOrderData) : BaseResponse()
