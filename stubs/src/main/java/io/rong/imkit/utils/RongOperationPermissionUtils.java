// Stand-in for RongCloud IMKit's RongOperationPermissionUtils: whether media may play now (not during a call).
package io.rong.imkit.utils;

import android.content.Context;

public class RongOperationPermissionUtils {
    /** There are no audio/video calls in this app, so media may always play. */
    public static boolean isMediaOperationPermit(Context context) {
        return true;
    }
}
