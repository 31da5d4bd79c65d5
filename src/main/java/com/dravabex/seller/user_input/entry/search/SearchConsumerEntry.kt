/*
 * Response envelope that narrows BaseResponse's data field to SearchConsumerData.
 */
package com.dravabex.seller.user_input.entry.search

import com.dravabex.common.base.BaseResponse

data class SearchConsumerEntry(
    override val data: SearchConsumerData
) : BaseResponse()
