/*
 * Response wrapper whose data field is a non-null customer circle payload.
 */
package com.dravabex.seller.customer.entry.customer_cricle

import com.dravabex.common.base.BaseResponse

data class CustomerCicleEntry(
    override val data: CustomerCircleData
) : BaseResponse()
