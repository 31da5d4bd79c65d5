/*
 * Wraps a CustomerList as the data payload of a BaseResponse.
 */
package com.dravabex.seller.database.entry

import com.dravabex.common.base.BaseResponse

data class CustomerListEntry(override val data: CustomerList) : BaseResponse()
