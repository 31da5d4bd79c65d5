/*
 * Response type whose inherited data field is overridden with a RankingData payload.
 */
package com.dravabex.seller.ranking.entry

import com.dravabex.common.base.BaseResponse

data class RankingEntry(
    override val data: RankingData
) : BaseResponse()
