/*
 * Integer amount paired with its moneyKey; MoneyEntry carries it as data.
 */
package com.dravabex.seller.wallet.entry

data class MoneyResult(
    val money: Int,
    val moneyKey: String
)
