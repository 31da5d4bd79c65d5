/*
 * Reports whether the app's active network is a connected WiFi link, using the application context
 * from utilcode.
 */
package com.dravabex.seller.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.blankj.utilcode.util.Utils;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * 当前是否连着 WiFi
     */
    public static boolean isWiFi() {
        ConnectivityManager cm = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False when there is no active network, when it is not connected yet, or when it is
        // mobile data or another type.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
