/*
 * Defines an IM message content carrying a money-related record: title, type, key, expiry time,
 * amount, optional extra text and status. Two serialised forms exist. encode and the ByteArray
 * constructor convert to and from UTF-8 JSON using the same seven keys. writeToParcel and the
 * Parcel constructor copy the fields by position in one fixed order. The companion object serves
 * both as the Parcelable creator and as the obtain factory.
 */
package com.dravabex.seller.im.money_related

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import io.rong.imlib.MessageTag
import io.rong.imlib.model.MessageContent
import java.nio.charset.StandardCharsets

@MessageTag(
    value = "Super0:LuckyMoney",
    flag = 3
)
class MoneyRelatedMessage : MessageContent {

    var title = ""
    var moneyType = 0
    var moneyKey = ""
    var invalidTime = 0L
    var transMoney = 0.0
    /**
     * The only nullable field; it stays null unless a value is set or read back.
     */
    var extra: String? = null
    var status = 0

    /**
     * Leaves every field at its default; the Parcel constructor builds on this one.
     */
    constructor()

    constructor(title: String, moneyType: Int, invalidTime: Long, moneyKey: String, transMoney: Double, status: Int) : super() {
        this.title = title
        this.moneyType = moneyType
        this.invalidTime = invalidTime
        this.moneyKey = moneyKey
        this.transMoney = transMoney
        this.status = status
    }

    /**
     * Rebuilds a message from bytes like those encode produces; a key missing from the JSON leaves
     * that field at its default.
     */
    constructor(data: ByteArray) : super(data) {
        // Parsing runs outside the try, so an exception from parseObject reaches the caller; only
        // failures while reading fields are swallowed.
        val jsonObject: JSONObject = JSONObject.parseObject(String(data, StandardCharsets.UTF_8))
        // A failing read stops the remaining reads. For example,
        // {"title":"A","moneyType":null,"status":2} gives title A, fails on the null moneyType,
        // and leaves status at 0.
        try {
            if (jsonObject.containsKey("title")) {
                this.title = jsonObject.getString("title")
            }
            if (jsonObject.containsKey("moneyType")) {
                this.moneyType = jsonObject.getInteger("moneyType")
            }
            if (jsonObject.containsKey("invalidTime")) {
                this.invalidTime = jsonObject.getLong("invalidTime")
            }
            if (jsonObject.containsKey("moneyKey")) {
                this.moneyKey = jsonObject.getString("moneyKey")
            }
            if (jsonObject.containsKey("transMoney")) {
                this.transMoney = jsonObject.getDouble("transMoney")
            }
            if (jsonObject.containsKey("extra")) {
                this.extra = jsonObject.getString("extra")
            }
            if (jsonObject.containsKey("status")) {
                this.status = jsonObject.getInteger("status")
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Writes all seven fields under the keys the ByteArray constructor reads; null is returned
     * only when converting to bytes throws.
     */
    override fun encode(): ByteArray? {
        val jsonObject = JSONObject()
        try {
            jsonObject["title"] = title
            jsonObject["moneyType"] = moneyType
            jsonObject["invalidTime"] = invalidTime
            jsonObject["moneyKey"] = moneyKey
            jsonObject["transMoney"] = transMoney
            jsonObject["extra"] = extra
            jsonObject["status"] = status
        } catch (e: Exception) {
            LogUtils.e(e.message)
        }
        try {
            return jsonObject.toString().toByteArray(StandardCharsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the Parcel constructor, because a Parcel is read by position;
     * swapping two writes would misread every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeInt(moneyType)
        dest.writeLong(invalidTime)
        dest.writeString(moneyKey)
        dest.writeDouble(transMoney)
        dest.writeString(extra)
        dest.writeInt(status)
    }

    constructor(parcel: Parcel) : this() {
        // A null string read back becomes an empty string so the non-null fields stay non-null;
        // extra alone may come back null.
        title = parcel.readString() ?: ""
        moneyType = parcel.readInt()
        invalidTime = parcel.readLong()
        moneyKey = parcel.readString() ?: ""
        transMoney = parcel.readDouble()
        extra = parcel.readString()
        status = parcel.readInt()
    }

    companion object CREATOR : Parcelable.Creator<MoneyRelatedMessage> {
        @JvmStatic
        fun obtain(title: String, moneyType: Int, invalidTime: Long, moneyKey: String, transMoney: Double, status: Int): MoneyRelatedMessage {
            return MoneyRelatedMessage(title, moneyType, invalidTime, moneyKey, transMoney, status)
        }

        override fun createFromParcel(parcel: Parcel): MoneyRelatedMessage {
            return MoneyRelatedMessage(parcel)
        }

        override fun newArray(size: Int): Array<MoneyRelatedMessage?> {
            return arrayOfNulls(size)
        }
    }
}
