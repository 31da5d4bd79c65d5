/*
 * Customer record that LitePal can store and that Java serialization can write. The secondary
 * constructor turns a null name, remark or avatar into an empty string. equals and hashCode use
 * the same set of fields: id, name, remark, avatar, the two alpha fields, lastBuyTime, amount,
 * province, city, tags, gender, the employee and account fields, bindWxId, weChatId and type. They
 * leave out status, mobile, storeName, bindWxName, payCount and weChatName, so two records that
 * differ only in those fields count as equal.
 */
package com.dravabex.seller.model

import java.io.Serializable
import org.litepal.crud.LitePalSupport

class CustomerInfo : LitePalSupport, Serializable {
    /**
     * Both are vars, and JvmStatic gives Java callers static getters and setters, so the values
     * can be changed at runtime.
     */
    companion object {
        @JvmStatic
        var TYPE_FUNCTION = 11
        @JvmStatic
        var TYPE_SORT = 12
    }

    /**
     * Every field keeps the default value set in its declaration below.
     */
    constructor() {}
    /**
     * accountId must be non-null here, while a null name, remark or avatar is stored as "".
     */
    constructor(id: Int,
                name: String?,
                remark: String?,
                avatar: String?,
                gender: Int,
                accountId: String) {
        this.id = id
        this.name = name ?: ""
        this.remark = remark ?: ""
        this.avatar = avatar ?: ""
        this.gender = gender
        this.accountId = accountId
    }

    /**
     * 客户id
     */
    var id: Int = 0

    /**
     * 昵称名称
     */
    var name: String? = ""

    /**
     * 客户备注
     */
    var remark: String = ""

    /**
     * 头像
     */
    var avatar: String = ""

    var type: Int = 0

    var nameAlpha: String = ""
    var remarkAlpha: String = ""

    var lastBuyTime: Long = 0
    var amount: Float = 0f
    var province: String = ""
    var city: String = ""

    var weChatName: String = ""

    /**
     * equals compares tags with list equality, so the same tags in a different order make two
     * customers unequal.
     */
    var tags: List<String> = arrayListOf()


    /**
     * 性别
     */
    var gender: Int = 0

    /**
     * 状态
     */
    var status: Int = 0

    var employeeId: String = ""

    var employeeName: String = ""


    var accountId: String = ""

    var bindWxId: String = ""

    var weChatId: String = ""

    var mobile = ""

    var storeName = ""

    var bindWxName = ""
    var payCount = 0


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means an instance of a subclass is never equal to a plain
        // CustomerInfo.
        if (other?.javaClass != javaClass) return false

        other as CustomerInfo

        if (id != other.id) return false
        if (name != other.name) return false
        if (remark != other.remark) return false
        if (avatar != other.avatar) return false
        if (nameAlpha != other.nameAlpha) return false
        if (remarkAlpha != other.remarkAlpha) return false
        if (lastBuyTime != other.lastBuyTime) return false
        if (amount != other.amount) return false
        if (province != other.province) return false
        if (city != other.city) return false
        if (tags != other.tags) return false
        if (gender != other.gender) return false
        if (employeeId != other.employeeId) return false
        if (employeeName != other.employeeName) return false
        if (accountId != other.accountId) return false
        if (bindWxId != other.bindWxId) return false
        if (weChatId != other.weChatId) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        // This hash uses the same fields as equals, so objects that are equal always get the same
        // hash.
        var result = id
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + remark.hashCode()
        result = 31 * result + avatar.hashCode()
        result = 31 * result + nameAlpha.hashCode()
        result = 31 * result + remarkAlpha.hashCode()
        result = 31 * result + lastBuyTime.hashCode()
        // amount is a Float, so this step runs in float arithmetic and is then truncated; for
        // example, a result of 10 with an amount of 2.5f gives 312.5f, which becomes 312.
        result = (31 * result + amount).toInt()
        result = 31 * result + province.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + tags.hashCode()
        result = 31 * result + gender
        result = 31 * result + employeeId.hashCode()
        result = 31 * result + employeeName.hashCode()
        result = 31 * result + accountId.hashCode()
        result = 31 * result + bindWxId.hashCode()
        result = 31 * result + weChatId.hashCode()
        result = 31 * result + type
        return result
    }
}
