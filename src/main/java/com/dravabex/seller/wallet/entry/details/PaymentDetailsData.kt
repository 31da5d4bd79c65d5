package com.dravabex.seller.wallet.entry.details

/**
 * The employee's name and avatar, the sum of the money received in the period, the number of
 * receipts and the receipts themselves.
 */
data class PaymentDetailsData(
    val avatar: String?,
    val name: String?,
    val moneyTotal: Double,
    val total: Int,
    val paymentDetail: List<PaymentDetail>
)
