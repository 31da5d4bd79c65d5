/*
 * Makes FailureData the typed data payload of a BaseResponse.
 */
package com.dravabex.seller.friend.friend_entry.failure

import com.dravabex.common.base.BaseResponse

data class FailureEntry(
    override val data: FailureData
) : BaseResponse()
