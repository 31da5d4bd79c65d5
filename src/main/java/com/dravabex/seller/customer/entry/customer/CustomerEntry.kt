package com.dravabex.seller.customer.entry.customer

import com.dravabex.common.base.BaseResponse

data class CustomerEntry(
    private val data: CustomerData?
) : BaseResponse() {
    /**
     * The payload is nullable here, so callers must handle a missing data object.
     */
    override fun getData(): CustomerData? {
        return data
    }
}
