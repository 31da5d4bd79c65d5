/*
 * Binds UnKnownData as the overridden data payload of a BaseResponse.
 */
package com.dravabex.seller.phrases.model.unknown

import com.dravabex.common.base.BaseResponse

data class UnKnownEntry(
    override val data: UnKnownData
) : BaseResponse()
