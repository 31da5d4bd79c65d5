/*
 * Response type that overrides BaseResponse's data with a MoneyResult payload.
 */
package com.dravabex.seller.wallet.entry

import com.dravabex.common.base.BaseResponse

data class MoneyEntry(
    override val data: MoneyResult,
): BaseResponse()
