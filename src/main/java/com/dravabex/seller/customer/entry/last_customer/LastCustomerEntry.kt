/*
 * Response body whose data field holds a list of LastCustomerInfo records.
 */
package com.dravabex.seller.customer.entry.last_customer

import com.dravabex.common.base.BaseResponse

data class LastCustomerEntry(
    override val data: List<LastCustomerInfo>
) : BaseResponse()
