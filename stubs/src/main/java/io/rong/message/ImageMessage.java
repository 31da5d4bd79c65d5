// Stand-in for RongCloud IMLib's ImageMessage: a picture by thumbnail, local and remote URI.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;
    private boolean full;
    private String extra;

    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean isFull) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.localUri = localUri;
        message.full = isFull;
        return message;
    }

    private ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            remoteUri = uri(json.optString("imageUri", null));
            thumUri = uri(json.optString("thumUri", null));
            full = json.optBoolean("isFull");
            extra = json.optString("extra", null);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Uri uri(String s) {
        return s == null ? null : Uri.parse(s);
    }

    @Override
    public byte[] encode() {
        try {
            Uri remote = remoteUri != null ? remoteUri : localUri;
            // Only "imageUri", "thumUri", "isFull" and "extra" are written, with the local URI
            // standing in for a missing remote one. IMLib's ImageMessage instead sends the
            // thumbnail itself, Base64-encoded, under "content".
            return new JSONObject().putOpt("imageUri", remote == null ? null : remote.toString())
                    .putOpt("thumUri", thumUri == null ? null : thumUri.toString())
                    .put("isFull", full).putOpt("extra", extra).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    public boolean isFull() {
        return full;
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
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel carries only the encode() bytes, so localUri comes back null after
        // unparcelling, unlike IMLib, which parcels the local URI as a field of its own.
        dest.writeByteArray(encode());
    }

    public static final Parcelable.Creator<ImageMessage> CREATOR = new Parcelable.Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel source) {
            return new ImageMessage(source.createByteArray());
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
