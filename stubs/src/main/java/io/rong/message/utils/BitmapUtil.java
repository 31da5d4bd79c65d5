// Stand-in for RongCloud's BitmapUtil: a cheap blur by scaling a bitmap down and up again.
package io.rong.message.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapUtil {
    /** radius widens the blur; scale (0..1] is the size of the small copy. */
    public static Bitmap getBlurryBitmap(Context context, Bitmap original, float radius, float scale) {
        if (original == null) {
            return null;
        }
        float factor = Math.max(0.01f, Math.min(1f, scale) / Math.max(1f, radius));
        int w = Math.max(1, Math.round(original.getWidth() * factor));
        int h = Math.max(1, Math.round(original.getHeight() * factor));
        Bitmap small = Bitmap.createScaledBitmap(original, w, h, true);
        return Bitmap.createScaledBitmap(small, original.getWidth(), original.getHeight(), true);
    }
}
