// Stand-in for RongCloud IMKit's RongUtils: media helpers.
package io.rong.imkit.utilities;

import android.content.Context;
import android.media.MediaMetadataRetriever;

public class RongUtils {
    /** The length of a local video in milliseconds; 0 when it cannot be read. */
    public static int getVideoDuration(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // already released
            }
        }
    }
}
