/*
 * Response type whose overridden data field holds the order details payload.
 */
package com.dravabex.seller.order.entry.order_details

import com.dravabex.common.base.BaseResponse

data class OrderDetailsEntry(
    override val data: OrderDetailsData
) : BaseResponse()
