// Stand-in for the image loader bundled with RongCloud IMKit: decodes a local image synchronously.
package io.rong.imageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /** A file path or file:// URI; null when it cannot be decoded. */
    public Bitmap loadImageSync(String uri) {
        if (uri == null) {
            return null;
        }
        String path = uri.startsWith("file://") ? Uri.parse(uri).getPath() : uri;
        return BitmapFactory.decodeFile(path);
    }
}
