package com.dravabex.seller.wallet.entry.details

import com.dravabex.common.base.BaseResponse

/**
 * Response wrapper of the receipt details list (GET /wechat/weChatMoney/list).
 */
data class PaymentDetailsEnry(
    override val data: PaymentDetailsData,
): BaseResponse()
