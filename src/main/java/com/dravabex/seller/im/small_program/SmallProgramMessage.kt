/*
 * Defines a custom RongCloud message that carries a WeChat mini program card, registered under the
 * tag "Super0:WeAppMsg". It has three paths: encode and the ByteArray constructor turn it into and
 * out of UTF-8 JSON for transfer; writeToParcel and the Parcel constructor, reached through
 * CREATOR, move it between Android components; and the field constructor or obtain builds one to
 * send. The same ten fields travel through every path except the field constructor, which leaves
 * extra unset.
 */
package com.dravabex.seller.im.small_program

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import io.rong.imlib.MessageTag
import io.rong.imlib.model.MessageContent
import java.nio.charset.StandardCharsets

//小程序自定义消息
@MessageTag(value = "Super0:WeAppMsg", flag = 3)
class SmallProgramMessage : MessageContent {
    /**
     * The first four fields are non-null and default to empty strings; the optional ones below
     * stay null until a constructor sets them.
     */
    var title = "" //小程序标题
    var appId = "" //小程序appId
    var appPath = "" //小程序页面
    var sourceId = "" //小程序原始id
    var appIcon: String? = null // 小程序图标地址
    var appName: String? = null //小程序名
    var desc: String? = null //小程序描述
    var coverUrl: String? = null  //封面图片
    /**
     * Neither the field constructor nor obtain sets extra, so it only gets a value through JSON
     * decoding or a Parcel.
     */
    var extra: String? = null
    /**
     * SmallProgramMessageItemProvider reads this: 1 loads coverUrl as the card background, 2 shows
     * a fixed reading image, any other value loads no background.
     */
    var shareType = 0  //小程序类型

    /**
     * Needed by the Parcel constructor, which delegates here before reading each field.
     */
    constructor() {}

    constructor(title: String, appId: String, appPath: String, sourceId: String, appIcon: String?, appName: String?, desc: String?, coverUrl: String?, shareType: Int) {
        this.title = title
        this.appId = appId
        this.appPath = appPath
        this.sourceId = sourceId
        this.appIcon = appIcon
        this.appName = appName
        this.desc = desc
        this.coverUrl = coverUrl
        this.shareType = shareType
    }


    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel values are positional, so this write order must match the read order in the Parcel
     * constructor exactly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(appId)
        dest.writeString(appPath)
        dest.writeString(sourceId)
        dest.writeString(appIcon)
        dest.writeString(appName)
        dest.writeString(desc)
        dest.writeString(coverUrl)
        dest.writeString(extra)
        dest.writeInt(shareType)
    }

    /**
     * Null optional fields are put as null, and fastjson's toString drops null values by default,
     * so such keys are absent from the output and decoding leaves them null.
     */
    override fun encode(): ByteArray? {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("title", title)
            jsonObject.put("appId", appId)
            jsonObject.put("appPath", appPath)
            jsonObject.put("sourceId", sourceId)
            jsonObject.put("appIcon", appIcon)
            jsonObject.put("appName", appName)
            jsonObject.put("desc", desc)
            jsonObject.put("coverUrl", coverUrl)
            jsonObject.put("extra", extra)
            jsonObject.put("shareType", shareType)
        } catch (e: Exception) {
            LogUtils.e(e.message)
        }
        try {
            return jsonObject.toString().toByteArray(StandardCharsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reached only if serialising the JSON or converting it to bytes throws.
        return null
    }

    /**
     * A key that is missing keeps the field's default. Malformed text makes parseObject throw
     * before the try, so that reaches the caller; empty input makes parseObject return null, and
     * the first containsKey call then fails inside the try and is silently caught.
     */
    constructor(data: ByteArray) : super(data) {
        val jsonStr = String(data, StandardCharsets.UTF_8)
        val jsonObject = JSONObject.parseObject(jsonStr)
        try {
            if (jsonObject.containsKey("title")) {
                // The !! throws when the key is present with a JSON null value; the empty catch
                // then skips every remaining key, keeping only the fields already read.
                title = jsonObject.getString("title")!!
            }
            if (jsonObject.containsKey("appId")) {
                appId = jsonObject.getString("appId")!!
            }
            if (jsonObject.containsKey("appPath")) {
                appPath = jsonObject.getString("appPath")!!
            }
            if (jsonObject.containsKey("sourceId")) {
                sourceId = jsonObject.getString("sourceId")!!
            }
            if (jsonObject.containsKey("appIcon")) {
                appIcon = jsonObject.getString("appIcon")
            }
            if (jsonObject.containsKey("appName")) {
                appName = jsonObject.getString("appName")
            }
            if (jsonObject.containsKey("desc")) {
                desc = jsonObject.getString("desc")
            }
            if (jsonObject.containsKey("coverUrl")) {
                coverUrl = jsonObject.getString("coverUrl")
            }
            if (jsonObject.containsKey("extra")) {
                extra = jsonObject.getString("extra")
            }
            if (jsonObject.containsKey("shareType")) {
                // getIntValue yields 0 for a null value instead of throwing.
                shareType = jsonObject.getIntValue("shareType")
            }
        } catch (e: Exception) {
        }
    }


    /**
     * Null strings in the parcel become "" for the four non-null fields and stay null for the
     * rest.
     */
    constructor(`in`: Parcel) : this() {
        title = `in`.readString() ?: ""
        appId = `in`.readString() ?: ""
        appPath = `in`.readString() ?: ""
        sourceId = `in`.readString() ?: ""
        appIcon = `in`.readString()
        appName = `in`.readString()
        desc = `in`.readString()
        coverUrl = `in`.readString()
        extra = `in`.readString()
        shareType = `in`.readInt()
    }

    /**
     * Naming the companion CREATOR produces the static CREATOR field that Android looks up to
     * rebuild Parcelable objects.
     */
    companion object CREATOR : Parcelable.Creator<SmallProgramMessage> {
        /**
         * Lets Java callers write SmallProgramMessage.obtain(...) without going through the
         * companion.
         */
        @JvmStatic
        fun obtain(title: String, appId: String, appPath: String,
                   sourceId: String, appIcon: String?,
                   appName: String?, desc: String?,
                   coverUrl: String?, shareType: Int): SmallProgramMessage {
            return SmallProgramMessage(title, appId, appPath, sourceId, appIcon, appName, desc, coverUrl, shareType)
        }

        override fun createFromParcel(parcel: Parcel): SmallProgramMessage {
            return SmallProgramMessage(parcel)
        }

        override fun newArray(size: Int): Array<SmallProgramMessage?> {
            return arrayOfNulls(size)
        }
    }

}
