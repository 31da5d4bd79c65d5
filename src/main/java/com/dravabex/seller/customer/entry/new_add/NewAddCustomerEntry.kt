/*
 * Response body whose data field carries the NewAddCustomerData list and its total.
 */
package com.dravabex.seller.customer.entry.new_add

import com.dravabex.common.base.BaseResponse

data class NewAddCustomerEntry(override val data: NewAddCustomerData) : BaseResponse()
