/*
 * A Realm-stored, serializable customer record. Most text fields start as empty strings, but
 * accountId starts as null.
 */
package com.dravabex.seller.customer_list.entry

import io.realm.RealmObject
import java.io.Serializable

//  客户详情
open class CustomerDetailsInfo : RealmObject(), Serializable {
    var id: Int = 0

    var remark: String? = ""
    var ownConsumer: Boolean = false

    var name: String? = ""

    //  与消费者绑定的微信游id
    var bindWxId: String = ""

    /**
     * This is the key that CustomerHelper's Realm lookup matches against; it is separate from
     * accountId.
     */
    var ids: String = ""

    //  分组首字母
    var alpha: String? = ""

    //  消费者账号id
    var accountId: String? = null

    //  消费者账号头像
    var avatar: String? = ""

    //  消费者账号微信游戏号
    var weChatId: String? = ""
}
