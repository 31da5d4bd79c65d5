// Stands in for LitePal's LitePal: static access to a SQLite database whose tables follow the model classes.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.Tables;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LitePal {
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor();
    private static Context context;
    private static SQLiteOpenHelper helper;

    /** Keeps the application context; the database opens on first use. */
    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            if (context == null) throw new IllegalStateException("Call LitePal.initialize(context) first");
            helper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
                @Override public void onCreate(SQLiteDatabase db) { }
                @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
            };
        }
        return helper.getWritableDatabase();
    }

    /** conditions: a where clause with ? placeholders, then its values. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return Tables.query(modelClass, new String[0], null);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        Tables.ensure(modelClass);
        return Tables.delete(Tables.name(modelClass), conditions);
    }

    /** Deletes the matching rows of the named table on a background thread. */
    public static void deleteAllAsync(final String tableName, final String... conditions) {
        ASYNC.execute(() -> Tables.delete(tableName, conditions));
    }
}
