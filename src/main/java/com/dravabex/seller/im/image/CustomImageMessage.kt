/*
 * Defines a RongCloud message content for images that carries a thumbnail URL, a local path, two
 * original-image references, a numeric type and a free-form extra string. It has two separate
 * serialization paths: encode and the ByteArray constructor exchange a UTF-8 JSON object for
 * transport, while writeToParcel and the Parcel constructor, reached through CREATOR, move the
 * same six values across process boundaries. Each pair must read fields in the same order or under
 * the same keys that the other writes.
 */
package com.dravabex.seller.im.image

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.JSONObject
import io.rong.imlib.MessageTag
import io.rong.imlib.model.MessageContent
import java.nio.charset.StandardCharsets

/**
 * The tag value identifies this content type on the wire, and ISCOUNTED has the library store the
 * message and count it toward unread totals.
 */
@MessageTag(value = "Super0:ImageMsg", flag = MessageTag.ISCOUNTED)
class CustomImageMessage : MessageContent {
    var imageUrl: String? = null // 缩略图的URL地址
    var localPath: String? = null // 本地缩略图地址
    /**
     * Unlike the other strings it starts as empty rather than null, but every constructor
     * overwrites it; when it is empty or null the item provider fetches a large image instead of
     * opening this URL.
     */
    var originUrl: String? = "" // 原图地址
    var originalImage: String? = null // 原图地址
    /**
     * Any value other than 2 gets the generic image summary in the item provider.
     */
    var imageType = 0 // 2-动态

    /**
     * 用于用户添加的参数
     */
    var extra: String? = null

    /**
     * Reads four strings, one int and one string, in exactly the order writeToParcel writes them.
     */
    constructor(`in`: Parcel) {
        imageUrl = `in`.readString()
        localPath = `in`.readString()
        originUrl = `in`.readString()
        originalImage = `in`.readString()
        imageType = `in`.readInt()
        extra = `in`.readString()
    }

    /**
     * Leaves extra as null.
     */
    constructor(
        imageUrl: String?,
        localPath: String?,
        originUrl: String?,
        originalImage: String?,
        imageType: Int
    ) {
        this.imageUrl = imageUrl
        this.localPath = localPath
        this.originUrl = originUrl
        this.originalImage = originalImage
        this.imageType = imageType
    }

    /**
     * Decodes the UTF-8 JSON produced by encode. A missing string key yields null and a missing
     * imageType yields 0 through getIntValue; malformed JSON makes parseObject throw.
     */
    constructor(data: ByteArray) {
        val ret = JSONObject.parseObject(String(data, StandardCharsets.UTF_8))
        imageUrl = ret.getString("imageUrl")
        localPath = ret.getString("localPath")
        originUrl = ret.getString("originUrl")
        originalImage = ret.getString("originalImage")
        imageType = ret.getIntValue("imageType")
        extra = ret.getString("extra")
    }

    /**
     * Uses the same keys the ByteArray constructor reads. fastjson's toString leaves out null
     * values by default, so those fields decode back to null.
     */
    override fun encode(): ByteArray {
        val jsonObj = JSONObject()
        jsonObj.put("imageUrl", imageUrl)
        jsonObj.put("localPath", localPath)
        jsonObj.put("originUrl", originUrl)
        jsonObj.put("originalImage", originalImage)
        jsonObj.put("imageType", imageType)
        jsonObj.put("extra", extra)
        return jsonObj.toString().toByteArray(StandardCharsets.UTF_8)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imageUrl)
        dest.writeString(localPath)
        dest.writeString(originUrl)
        dest.writeString(originalImage)
        dest.writeInt(imageType)
        dest.writeString(extra)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android's
     * Parcelable lookup expects.
     */
    companion object CREATOR : Parcelable.Creator<CustomImageMessage> {
        override fun createFromParcel(`in`: Parcel): CustomImageMessage {
            return CustomImageMessage(`in`)
        }

        override fun newArray(size: Int): Array<CustomImageMessage?> {
            return arrayOfNulls(size)
        }

        /**
         * JvmStatic lets Java callers use CustomImageMessage.obtain; extra stays null.
         */
        @JvmStatic
        fun obtain(
            imageUrl: String?,
            localPath: String?,
            originUrl: String?,
            originalImage: String?,
            imageType: Int
        ): CustomImageMessage {
            return CustomImageMessage(imageUrl, localPath, originUrl, originalImage, imageType)
        }
    }
}
