/*
 * Supplies MoneyStatusData as the overridden data of a BaseResponse subclass.
 */
package com.dravabex.seller.im.money_related.entry

import com.dravabex.common.base.BaseResponse

data class MoneyStatusEntry(
    override val data: MoneyStatusData
) : BaseResponse()
