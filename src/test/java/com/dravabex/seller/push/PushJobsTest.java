/*
 * Robolectric tests feed IM pushes through receive and check what the app does with them: the
 * notification and the screen it opens, the title used when a push has none, and the count sent to
 * a launcher badge provider. push builds each message as UTF-8 JSON, with a fixed message text and
 * the given title, noticeType, count and extra. The badge test registers Launcher as the provider,
 * which records every badge count it is asked to show. The last test reads the broadcast intents
 * sent after sign-in to find the push alias.
 */
package com.dravabex.seller.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.dravabex.seller.R;
import com.dravabex.seller.friend.FriendCircleDetailActivity;
import com.dravabex.seller.im.ChatCase;
import com.dravabex.seller.im.CustomPushMessage;
import com.dravabex.seller.message.activity.MessageListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** IM pushes while signed in: the notification, the launcher badge; and the push alias set at sign-in. */
public class PushJobsTest extends ChatCase {

    private static CustomPushMessage push(String title, int noticeType, int count) {
        return push(title, noticeType, count, null);
    }

    private static CustomPushMessage push(String title, int noticeType, int count, String extra) {
        JSONObject json = new JSONObject();
        json.put("extra", extra);
        json.put("title", title);
        json.put("message", "新客户郑浩添加了你的微信");
        json.put("noticeType", noticeType);
        json.put("count", count);
        // The message is built from the JSON bytes, the same form receive gets for a real push.
        return new CustomPushMessage(json.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void imPushShowsANotificationThatOpensTheNotices() {
        signInToMain();
        // noticeType 5 with count 4 gives a single notification that opens the message list.
        receive("system", push("新客户", 5, 4));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("新客户", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("新客户郑浩添加了你的微信", shadowOf(shown.get(0)).getContentText().toString());
        // The intent is read back from the PendingIntent, which shows the screen a tap on the
        // notification would open.
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MessageListActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void commentPushOpensItsCircleAndUntitledPushesTakeTheAppName() {
        signInToMain();
        // A push with noticeType 2 carries the circle id in its extra, and the notification built
        // from it opens that circle's detail with the id passed as key_id.
        receive("system", push("", 2, 1, "{\"circleId\":\"c7001\"}"));
        // The second push has noticeType 1, and neither push has a title, so both notifications
        // take the app name.
        receive("system", push("", 1, 2, "{}"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        String appName = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        Intent opens = null;
        for (Notification notification : shown) {
            assertEquals(appName, shadowOf(notification).getContentTitle().toString());
            // The last notification with a content intent is the one checked.
            if (notification.contentIntent != null) opens = shadowOf(notification.contentIntent).getSavedIntent();
        }
        assertEquals(FriendCircleDetailActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("c7001", opens.getStringExtra("key_id"));
    }

    @Test
    public void pushSetsTheLauncherBadgeAndTheChatClearsIt() {
        // The manufacturer is set so that the app's badge code takes the branch that calls this
        // launcher provider.
        ShadowBuild.setManufacturer("HUAWEI");
        // The provider is registered under the authority that the badge calls go to.
        Robolectric.buildContentProvider(Launcher.class).create("com.huawei.android.launcher.settings");
        // badges is static and lives on across tests, so it is cleared before this test records
        // anything.
        Launcher.badges.clear();
        openChat("张婷-常客");
        receive("system", push("", 6, 3));
        // Opening the chat clears the badge to 0 first, and the push then sets it to its count of
        // 3.
        assertEquals(Arrays.asList(0, 3), Launcher.badges);
    }

    @Test
    public void signInSetsThePushAlias() {
        signInToMain();
        idle();
        List<String> aliases = new ArrayList<>();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (JPushInterface.ACTION_RECEIVE_MESSAGE.equals(sent.getAction())) aliases.add(sent.getStringExtra(JPushInterface.EXTRA_ALIAS));
        }
        // At least one alias broadcast must have been sent, and every alias sent must be
        // "emp_101".
        assertTrue(aliases.toString(), !aliases.isEmpty() && aliases.stream().allMatch("emp_101"::equals));
    }

    /** The launcher's badge provider: the counts it was asked to show. */
    public static class Launcher extends ContentProvider {
        static final List<Integer> badges = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Only change_badge calls for this app's package are recorded, so badge calls for
            // other packages do not reach the list.
            if ("change_badge".equals(method) && "com.dravabex.seller".equals(extras.getString("package"))) badges.add(extras.getInt("badgenumber"));
            return null;
        }

        @Override
        public boolean onCreate() {
            // The provider needs no setup, and true lets Robolectric finish creating it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
