package com.dravabex.seller.customer.entry.customer_cricle

import com.dravabex.common.base.BaseResponse

data class CustomerCicleEntry(
    private val data: CustomerCircleData
) : BaseResponse() {
    /**
     * Unlike CustomerEntry, the payload is declared non-null here.
     */
    override fun getData(): CustomerCircleData {
        return data
    }
}
