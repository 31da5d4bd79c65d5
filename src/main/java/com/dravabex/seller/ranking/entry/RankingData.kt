/*
 * Ranking payload: summary totals, rank and store types, plus the per-employee RankingInfo list.
 */
package com.dravabex.seller.ranking.entry

data class RankingData(
    val companyStoreType: Int,
    val list: List<RankingInfo>,
    val money: Float,
    val num: Int,
    val rank: Int,
    val storeType: Int,
    val total: Int
)
