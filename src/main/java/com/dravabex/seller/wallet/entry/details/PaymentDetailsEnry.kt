package com.dravabex.seller.wallet.entry.details

import com.dravabex.common.base.BaseResponse

/**
 * Response wrapper of the received-money list; its data is a PaymentDetailsData.
 */
data class PaymentDetailsEnry(
    override val data: PaymentDetailsData
) : BaseResponse()
