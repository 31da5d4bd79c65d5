/*
 * Subclasses BaseResponse and overrides its data property with one CustomerDetailsData payload.
 */
package com.dravabex.seller.customer.entry.customer_details

import com.dravabex.common.base.BaseResponse

data class CustomerDetailsEntry(
    override val data: CustomerDetailsData
) : BaseResponse()
