/*
 * One ranked employee row: name, avatar, amount, count, rank and the oneSelf flag.
 */
package com.dravabex.seller.ranking.entry

data class RankingInfo(
    val employeeName: String,
    val id: Int,
    val money: Float,
    val num: Int,
    val oneSelf: Int,   //判断是否是当前token  1是，0否
    val rank: Int,  //序号
    val employeeAvatar: String  //头像
)
