// Stands in for ShareSDK's Platform (a cloud share SDK that can't be had here): no platform client is reachable.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** No client of this platform can be reached here, so the share ends in onError on the main thread. */
    public void share(ShareParams params) {
        final PlatformActionListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(() ->
                l.onError(this, ACTION_SHARE, new IllegalStateException("No " + name + " client to share \"" + params.title + "\" to")));
    }

    /** What to share: type (4 = web page), title, text, link and cover image. */
    public static class ShareParams {
        int shareType;
        String title;
        String text;
        String url;
        String imageUrl;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
