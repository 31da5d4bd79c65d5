package com.dravabex.seller.wallet.entry.details

/**
 * Receipt summary of the employee: avatar, name, total amount, number of receipts and the rows.
 */
data class PaymentDetailsData(
    val avatar: String,
    val name: String,
    val moneyTotal: Double,
    val total: Int,
    val paymentDetail: List<PaymentDetail>
)
