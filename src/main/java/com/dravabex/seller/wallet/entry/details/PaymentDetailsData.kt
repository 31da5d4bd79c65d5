package com.dravabex.seller.wallet.entry.details

/**
 * The employee's avatar and name, the sum and count of the receipts, and the receipts themselves.
 */
data class PaymentDetailsData(
    val avatar: String,
    val name: String,
    val moneyTotal: Double,
    val total: Int,
    val paymentDetail: MutableList<PaymentDetail>
)
