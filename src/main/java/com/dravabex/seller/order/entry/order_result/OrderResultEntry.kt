/*
 * Response type whose inherited data field is narrowed to an OrderResultData payload.
 */
package com.dravabex.seller.order.entry.order_result

import com.dravabex.common.base.BaseResponse

data class OrderResultEntry(
    override val data: OrderResultData
) : BaseResponse()
