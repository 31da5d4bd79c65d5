/*
 * Wraps LossRetrieveData as the typed data payload of a BaseResponse.
 */
package com.dravabex.seller.task.loss_retrieve

import com.dravabex.common.base.BaseResponse

data class LossRetrieveEntry (
    override val data: LossRetrieveData
) : BaseResponse()
