/*
 * Holds a list of coupon records, empty by default, and a total count.
 */
package com.dravabex.seller.marketing.entry

data class MarketingData(
    val list: List<MarketingInfo> = arrayListOf(),
    val total: Int
)
