/*
 * Response envelope that narrows BaseResponse's data field to BaseExitOrderData.
 */
package com.dravabex.seller.user_input.entry

import com.dravabex.common.base.BaseResponse

data class BaseExitOrderEntry(
    override val data: BaseExitOrderData) : BaseResponse()
