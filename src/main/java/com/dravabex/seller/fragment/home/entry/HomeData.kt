/*
 * Holds one flat record of counters, sales figures and ranks, carried as the data payload of
 * HomeEntry.
 */
package com.dravabex.seller.fragment.home.entry

/**
 * Every property is non-null with no default, so a constructor call must pass all 27 values; four
 * sales fields are Float, the rest Int.
 */
data class HomeData(
    val addWechatNumFinish: Int,
    val addWechatNumPoint: Int,
    val companyStoreType: Int,
    val dayRank: Int,
    val lastSale: Float,
    val lastSaleNum: Int,
    val lastStoreRank: Int,
    val monthAddNumFinish: Int,
    val monthAddNumPoint: Int,
    val monthSaleFinish: Float,
    val monthSalePoint: Float,
    val monthSalesPoint: Int,
    val salesDayMoney: Int,
    val salesMonthMoney: Int,
    val sendFrcNumFinish: Int,
    val sendFrcirclePoint: Int,
    val storeType: Int,
    val talkToConNumFinish: Int,
    val talkToConNumPoint: Int,
    val todayCircleNumFinish: Int,
    val todayCircleNumPoint: Int,
    val todaySale: Float,
    val todaySaleNum: Int,
    val todayStoreRank: Int,
    val todayTalkNumFinish: Int,
    val todayTalkNumPoint: Int,
    val weekRank: Int
)
