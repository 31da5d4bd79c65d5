/*
 * One money record; only consumerName and consumerAvatar can be reassigned after construction.
 */
package com.dravabex.seller.wallet.entry

data class MoneyInfo(
    var consumerAvatar: String,
    var consumerName: String,
    val createTime: Long,
    val money: Int,
    val moneyKey: String,
    val receiveTime: Long,
    val status: Int,
    val title: String
)
