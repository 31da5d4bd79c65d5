/*
 * Wraps a MarketingDetailsData payload as a BaseResponse subtype.
 */
package com.dravabex.seller.marketing.entry

import com.dravabex.common.base.BaseResponse

data class MarketingDetailsEntry(
    override val data: MarketingDetailsData
) : BaseResponse()
