/*
 * Response type that overrides BaseResponse's data property with an ExitOrderData value.
 */
package com.dravabex.seller.order.entry.exit_order

import com.dravabex.common.base.BaseResponse

data class ExitOrderEntry(
    override val data: ExitOrderData
) : BaseResponse()
