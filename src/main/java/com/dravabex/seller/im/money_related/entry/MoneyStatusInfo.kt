/*
 * Realm model pairing a money key with a status; Realm needs it open and with a no-argument
 * constructor.
 */
package com.dravabex.seller.im.money_related.entry

import io.realm.RealmObject

open class MoneyStatusInfo : RealmObject {
    var moneyKey = ""

    var status = 0

    constructor()

    constructor(moneyKey: String, status: Int) {
        this.moneyKey = moneyKey
        this.status = status
    }
}
