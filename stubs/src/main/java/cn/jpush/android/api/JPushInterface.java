// Stands in for JPush's JPushInterface (a cloud push SDK that can't be had here): keeps the alias and tags in memory.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    /** Action of the broadcast that carries operation results to the app's JPushMessageReceiver. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_OPERATION = "cn.jpush.android.OPERATION";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_TAGS = "cn.jpush.android.TAGS";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";

    private static Context appContext;
    private static String alias;
    private static Set<String> tags = Collections.emptySet();

    /** Starts the push service; until then alias and tag calls are not answered. */
    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Stores the alias and tags, answers through the callback on the main thread and reports both operations to
     * the app's JPushMessageReceiver.
     */
    public static void setAliasAndTags(Context context, final String alias, Set<String> tags, final TagAliasCallback callback) {
        final Context app;
        synchronized (JPushInterface.class) {
            app = appContext;
            if (app == null) {
                Log.w("JPushInterface", "setAliasAndTags before init(context): ignored");
                return;
            }
            JPushInterface.alias = alias;
            JPushInterface.tags = tags == null ? Collections.<String>emptySet() : new LinkedHashSet<>(tags);
        }
        final Set<String> stored = JPushInterface.tags;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.gotResult(0, alias, stored);
            report(app, "alias", alias, stored);
            report(app, "tags", alias, stored);
        });
    }

    private static void report(Context app, String operation, String alias, Set<String> tags) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE)
                .addCategory(app.getPackageName())
                .setPackage(app.getPackageName())
                .putExtra(EXTRA_OPERATION, operation)
                .putExtra(EXTRA_ALIAS, alias)
                .putStringArrayListExtra(EXTRA_TAGS, new ArrayList<>(tags))
                .putExtra(EXTRA_ERROR_CODE, 0);
        app.sendBroadcast(intent);
    }
}
