/*
 * Holds a set of MoneyStatusInfo records, empty unless one is given.
 */
package com.dravabex.seller.im.money_related.entry

import java.util.HashSet

data class MoneyStatusData(
    val list: HashSet<MoneyStatusInfo> = hashSetOf()
)
