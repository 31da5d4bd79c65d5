/*
 * A response type that overrides BaseResponse's data with an UnKnowCustomerData payload.
 */
package com.dravabex.seller.customer.entry

import com.dravabex.common.base.BaseResponse

data class UnKnowCustomerEntry(override val data:UnKnowCustomerData):BaseResponse()
