/*
 * Response type whose overridden data property carries a single MoneyInfo record.
 */
package com.dravabex.seller.wallet.entry

import com.dravabex.common.base.BaseResponse

data class MoneyRedEntry(
    override val data: MoneyInfo,
): BaseResponse()
