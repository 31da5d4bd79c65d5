package com.dravabex.seller.wallet.entry.details

import com.dravabex.common.base.BaseResponse

/**
 * Response wrapper whose data payload is a PaymentDetailsData.
 */
data class PaymentDetailsEnry(
    override val data: PaymentDetailsData
) : BaseResponse()
