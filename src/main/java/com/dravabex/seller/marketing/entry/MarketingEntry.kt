package com.dravabex.seller.marketing.entry

import com.dravabex.common.base.BaseResponse

/*
            获取优惠券
         */
data class MarketingEntry(
    override  val data: MarketingData
): BaseResponse()
