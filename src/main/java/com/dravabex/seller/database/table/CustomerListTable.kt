/*
 * Persists one customer record through Realm, which requires this class to be open.
 */
package com.dravabex.seller.database.table

import io.realm.RealmObject

open class CustomerListTable : RealmObject() {
    var ids = 0

    var id = -1

    var accountId = ""

    var avatar = ""

    var name = ""

    var remark = ""

    var bindWxId = ""

    var weChatId = ""
}
