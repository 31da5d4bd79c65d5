package com.dravabex.seller.wallet.entry.details

/**
 * One receipt: who sent it, the amount, when it was received and its type (1 = red packet,
 * otherwise a transfer).
 */
data class PaymentDetail(
    val name: String?,
    val money: Double,
    val receiveTime: Long,
    val type: Int
)
