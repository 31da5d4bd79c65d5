/*
 * Response wrapper whose inherited data field is a nullable customer payload.
 */
package com.dravabex.seller.customer.entry.customer

import com.dravabex.common.base.BaseResponse

data class CustomerEntry(
    override val data: CustomerData?
) : BaseResponse()
