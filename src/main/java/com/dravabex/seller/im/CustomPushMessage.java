/*
 * Carries a custom IM notification message with a title, message text, an extra string, a notice
 * type and a count. Received payloads are UTF-8 JSON bytes, which the byte-array constructor
 * parses. encode writes the same five keys back, so the key names in both places must stay in
 * step. The Parcel constructor and writeToParcel pass these fields between Android components, and
 * they must use the same field order.
 */
package com.dravabex.seller.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * Sender and receiver must use the same tag value for the IM library to map incoming content to
 * this class.
 */
@MessageTag("Super0:SystemNtf")
public class CustomPushMessage extends MessageContent {
    private String title;
    private String message;
    private String extra;
    private int noticeType;
    private int count;

    /**
     * 点赞
     */
    public static final int TYPE_LIKE = 1;
    /**
     * 评论
     */
    public static final int TYPE_COMMENT = 2;


    /**
     * 转账
     */
    public static final int TYPE_TRANSFER = 5;
    /**
     * 分配款项
     */
    public static final int TYPE_ALLOCATION = 6;
    /**
     * 其他转账
     */
    public static final int TYPE_TRANSFER_OTHER = 7;

    /**
     * 解析接收消息json
     */
    public CustomPushMessage(byte[] data) {

        JSONObject jsonObject = JSONObject.parseObject(new String(data, StandardCharsets.UTF_8));
        this.title = jsonObject.getString("title");
        this.message = jsonObject.getString("message");
        this.extra = jsonObject.getString("extra");
        // getIntValue returns 0 for an absent key, so a missing noticeType or count becomes 0,
        // which matches none of the TYPE_ constants.
        this.noticeType = jsonObject.getIntValue("noticeType");
        this.count = jsonObject.getIntValue("count");
    }


    /**
     * 发送编码json消息
     */
    @Override
    public byte[] encode() {

        JSONObject fun = new JSONObject();

        fun.put("title", this.title);
        fun.put("message", this.message);
        fun.put("extra", this.extra);
        fun.put("noticeType", this.noticeType);
        fun.put("count", this.count);

        return fun.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<CustomPushMessage> CREATOR = new Parcelable.Creator<CustomPushMessage>() {

        @Override
        public CustomPushMessage createFromParcel(Parcel parcel) {
            return new CustomPushMessage(parcel);
        }

        @Override
        public CustomPushMessage[] newArray(int size) {
            return new CustomPushMessage[size];
        }

    };

    /**
     * Reads in exactly the order writeToParcel writes, three strings then two ints. Reordering
     * either side assigns values to the wrong fields.
     */
    public CustomPushMessage(Parcel in) {
        this.title = in.readString();
        this.message = in.readString();
        this.extra = in.readString();
        this.noticeType = in.readInt();
        this.count = in.readInt();
    }


    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Parses extra again on every call, so extra must hold JSON object text.
     */
    public JSONObject getJsonExtra() {
        return JSONObject.parseObject(this.extra);
    }

    public int getNoticeType() {
        return noticeType;
    }

    public int getCount() {
        return count;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(title);
        parcel.writeString(message);
        parcel.writeString(extra);
        parcel.writeInt(noticeType);
        parcel.writeInt(count);

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
