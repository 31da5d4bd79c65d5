/*
 * Custom IM message content carrying a text, a consumer id and a notice type. It has two
 * serialized forms: UTF-8 JSON bytes for the wire, written by encode and read by the byte-array
 * constructor, and an Android Parcel, written by writeToParcel and read back through CREATOR and
 * the Parcel constructor. Each pair must agree on its keys or field order.
 */
package com.dravabex.seller.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * The tag string identifies this content type on the wire and must match the sender's, or incoming
 * messages will not map to this class.
 */
@MessageTag(value = "Super0:InfoNtf", flag = 3)
public class AddFriendMessage extends MessageContent {

    private String message;

    private String consumerId;

    private int noticeType;

    public AddFriendMessage(byte[] bytes) {
        String JSONStr = new String(bytes, StandardCharsets.UTF_8);
        JSONObject jsonObject = JSONObject.parseObject(JSONStr);

        message = jsonObject.getString("message");
        // Missing keys leave message or consumerId null.
        consumerId = jsonObject.getString("consumerId");
        // getIntValue yields 0 when noticeType is absent, so such messages fall into the item
        // provider's default branch.
        noticeType = jsonObject.getIntValue("noticeType");

    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("message", message);
        jsonObject.put("consumerId", consumerId);
        // Keys must match the ones the byte-array constructor reads.
        jsonObject.put("noticeType", noticeType);

        return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
    }

    public AddFriendMessage(Parcel parcel) {
        // Reads message, consumerId and noticeType in the same order writeToParcel writes them,
        // and reordering one side alone would scramble the fields.
        message = parcel.readString();
        consumerId = parcel.readString();
        noticeType = parcel.readInt();
    }

    public String getMessage() {
        return message;
    }

    public String getConsumerId() {
        return consumerId;
    }

    public int getNoticeType() {
        return noticeType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(message);
        parcel.writeString(consumerId);
        parcel.writeInt(noticeType);
    }

    /**
     * The framework uses CREATOR to rebuild the message from a Parcel through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<AddFriendMessage> CREATOR = new Parcelable.Creator<AddFriendMessage>() {
        @Override
        public AddFriendMessage createFromParcel(Parcel parcel) {
            return new AddFriendMessage(parcel);
        }

        @Override
        public AddFriendMessage[] newArray(int i) {
            return new AddFriendMessage[i];
        }
    };

}
