// Stand-in for RongCloud IMKit's ExtensionHistoryUtil: remembers the emoji page each user last had open.
package io.rong.imkit.utilities;

import android.content.Context;

public class ExtensionHistoryUtil {
    private static final String PREFS = "rc_extension_history";

    public static void setEmojiPosition(Context context, String userId, int position) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("emoji_" + userId, position).apply();
    }

    public static int getEmojiPosition(Context context, String userId) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("emoji_" + userId, 0);
    }
}
