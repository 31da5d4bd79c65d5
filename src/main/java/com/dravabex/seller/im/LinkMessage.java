/*
 * Carries a link card as four strings, moved two ways. encode and the byte[] constructor use UTF-8
 * JSON keyed by the field names, and writeToParcel with the Parcel constructor copy them in one
 * fixed order. The three card fields are set only at construction; extra alone has a setter.
 */
package com.dravabex.seller.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * A link card (cover, name, url) sent into a customer's chat; LinkMessageProvider draws it.
 */
@MessageTag(value = "Super0:LinkMsg", flag = MessageTag.ISCOUNTED)
public class LinkMessage extends MessageContent {

    private String coverUrl;

    private String name;

    private String linkUrl;

    private String extra;

    /**
     * Leaves extra null until setExtra is called.
     */
    public LinkMessage(String coverUrl, String name, String linkUrl) {
        this.coverUrl = coverUrl;
        this.name = name;
        this.linkUrl = linkUrl;
    }

    /**
     * Decodes the UTF-8 JSON written by encode. Missing keys stay null.
     */
    public LinkMessage(byte[] bytes) {
        // Malformed text makes fastjson throw here, which fails the constructor.
        JSONObject jsonObject = JSONObject.parseObject(new String(bytes, StandardCharsets.UTF_8));
        coverUrl = jsonObject.getString("coverUrl");
        name = jsonObject.getString("name");
        linkUrl = jsonObject.getString("linkUrl");
        extra = jsonObject.getString("extra");
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        // fastjson omits null values from toString by default, so null fields are absent from the
        // text and decode back to null.
        jsonObject.put("coverUrl", coverUrl);
        jsonObject.put("name", name);
        jsonObject.put("linkUrl", linkUrl);
        jsonObject.put("extra", extra);
        return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    public LinkMessage(Parcel parcel) {
        // The order is coverUrl, name, linkUrl, extra; changing it on one side only would swap
        // fields, for example putting name into coverUrl.
        coverUrl = parcel.readString();
        name = parcel.readString();
        linkUrl = parcel.readString();
        extra = parcel.readString();
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getName() {
        return name;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(coverUrl);
        parcel.writeString(name);
        parcel.writeString(linkUrl);
        parcel.writeString(extra);
    }

    /**
     * Parcelable needs this static CREATOR; createFromParcel rebuilds the message through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<LinkMessage> CREATOR = new Parcelable.Creator<LinkMessage>() {
        @Override
        public LinkMessage createFromParcel(Parcel parcel) {
            return new LinkMessage(parcel);
        }

        @Override
        public LinkMessage[] newArray(int i) {
            return new LinkMessage[i];
        }
    };
}
