package com.dravabex.seller.wallet.entry.details

/**
 * One receipt: who paid, the amount in yuan, when it was received and its type.
 */
data class PaymentDetail(
    val name: String,
    val money: Double,
    val receiveTime: Long,
    val type: Int
)
