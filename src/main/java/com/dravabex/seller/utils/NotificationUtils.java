/*
 * Posts high-priority notifications on one app channel. Each call makes sure the channel exists on
 * Android 8 and later and takes the next id from a static counter. That id serves both as the
 * notification id and as the PendingIntent request code.
 */
package com.dravabex.seller.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.Utils;
import com.dravabex.seller.R;

public final class NotificationUtils {

    private static final String CHANNEL_ID = "seller_message";
    private static final String CHANNEL_NAME = "消息通知";

    /**
     * The id counter starts at 1 on the first call and lives only as long as the process.
     */
    private static int notificationId = 0;

    private NotificationUtils() {
    }

    /**
     * 显示一条通知栏消息，点击打开 intent（为 null 时点击只关闭通知）
     */
    public static void showNotification(String title, String content, Intent intent) {
        Context context = Utils.getApp();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every call; the system keeps a single channel per id, so repeated calls do
            // not add channels.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH));
        }
        // A new id per call means each notification is added rather than replacing the previous
        // one.
        int id = ++notificationId;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        if (intent != null) {
            // FLAG_IMMUTABLE exists from Android 6. Using the notification id as the request code
            // keeps FLAG_UPDATE_CURRENT from overwriting the extras of an earlier notification's
            // intent.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
            builder.setContentIntent(PendingIntent.getActivity(context, id, intent, flags));
        }
        manager.notify(id, builder.build());
    }
}
