package com.dravabex.seller.wallet.entry.details

/**
 * One received red packet or transfer: payer name, amount in yuan, receive time, type 1 = red packet.
 */
data class PaymentDetail(
    val name: String,
    val money: Double,
    val receiveTime: Long,
    val type: Int
)
