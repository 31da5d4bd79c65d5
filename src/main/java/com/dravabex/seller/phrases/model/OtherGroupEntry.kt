/*
 * Binds OtherGroupData as the overridden data payload of a BaseResponse.
 */
package com.dravabex.seller.phrases.model

import com.dravabex.common.base.BaseResponse

data class OtherGroupEntry (
    override val data : OtherGroupData
) : BaseResponse()
