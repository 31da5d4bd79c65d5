/*
 * Carries a short video through the io.rong.imlib message layer. encode and the byte[] constructor
 * map it to and from UTF-8 JSON, and writeToParcel with the Parcel constructor copy the same five
 * fields for Android parcels. Uris are held as text in both forms, and toText and toUri keep null
 * as null. obtain builds an outgoing message from a local file; mediaUrl has no setter, so only
 * the two decoding constructors fill it.
 */
package com.dravabex.seller.im;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * A short video: the uploaded file's URL (sightUrl), the local file and the length in seconds.
 * CustomSightMessageItemProvider draws it.
 */
@MessageTag(value = "Super0:SightMsg", flag = MessageTag.ISCOUNTED)
public class CustomSightMessage extends MessageContent {

    /**
     * Encoded under the key sightUrl.
     */
    private Uri mediaUrl;

    private Uri localPath;

    private Uri thumbUri;

    private int duration;

    private String extra;

    /**
     * Private, so an outgoing message starts from obtain.
     */
    private CustomSightMessage() {
    }

    /**
     * A video still to be uploaded, from its local file.
     */
    public static CustomSightMessage obtain(Uri localPath, int duration) {
        CustomSightMessage message = new CustomSightMessage();
        // mediaUrl, thumbUri and extra stay null here.
        message.localPath = localPath;
        message.duration = duration;
        return message;
    }

    /**
     * Decodes UTF-8 JSON with at least "sightUrl"; the other keys are those written by encode.
     */
    public CustomSightMessage(byte[] bytes) {
        JSONObject jsonObject = JSONObject.parseObject(new String(bytes, StandardCharsets.UTF_8));
        mediaUrl = toUri(jsonObject.getString("sightUrl"));
        localPath = toUri(jsonObject.getString("localPath"));
        thumbUri = toUri(jsonObject.getString("thumbUri"));
        // getIntValue yields 0 when duration is absent, while missing string keys give null.
        duration = jsonObject.getIntValue("duration");
        extra = jsonObject.getString("extra");
    }

    private static Uri toUri(String s) {
        // Empty text counts as no Uri, so null and an empty string both become null.
        return TextUtils.isEmpty(s) ? null : Uri.parse(s);
    }

    private static String toText(Uri uri) {
        return uri == null ? null : uri.toString();
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        // fastjson leaves null values out of toString by default, so an unset field is simply
        // absent and decodes back to null.
        jsonObject.put("sightUrl", toText(mediaUrl));
        jsonObject.put("localPath", toText(localPath));
        jsonObject.put("thumbUri", toText(thumbUri));
        jsonObject.put("duration", duration);
        jsonObject.put("extra", extra);
        return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    public CustomSightMessage(Parcel parcel) {
        // Swapping reads here without changing writeToParcel would, for example, put the local
        // path into mediaUrl.
        mediaUrl = toUri(parcel.readString());
        localPath = toUri(parcel.readString());
        thumbUri = toUri(parcel.readString());
        duration = parcel.readInt();
        extra = parcel.readString();
    }

    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public Uri getLocalPath() {
        return localPath;
    }

    public void setLocalPath(Uri localPath) {
        this.localPath = localPath;
    }

    /**
     * The thumbnail is taken from the video itself (local file first) when none was set.
     */
    public Uri getThumbUri() {
        if (thumbUri != null) {
            return thumbUri;
        }
        // Example: with no thumbnail and a local file, the local file is returned; after decoding
        // JSON that holds only sightUrl, the sightUrl itself is returned.
        return localPath != null ? localPath : mediaUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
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
        // A null Uri is written as a null string, which the Parcel constructor turns back into
        // null.
        parcel.writeString(toText(mediaUrl));
        parcel.writeString(toText(localPath));
        parcel.writeString(toText(thumbUri));
        parcel.writeInt(duration);
        parcel.writeString(extra);
    }

    public static final Parcelable.Creator<CustomSightMessage> CREATOR = new Parcelable.Creator<CustomSightMessage>() {
        @Override
        public CustomSightMessage createFromParcel(Parcel parcel) {
            return new CustomSightMessage(parcel);
        }

        @Override
        public CustomSightMessage[] newArray(int i) {
            return new CustomSightMessage[i];
        }
    };
}
