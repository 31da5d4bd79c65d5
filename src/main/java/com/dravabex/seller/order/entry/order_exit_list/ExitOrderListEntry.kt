/*
 * Response type that narrows the inherited data field to ExitOrderListData.
 */
package com.dravabex.seller.order.entry.order_exit_list

import com.dravabex.common.base.BaseResponse

data class ExitOrderListEntry(override val data: ExitOrderListData) : BaseResponse()
