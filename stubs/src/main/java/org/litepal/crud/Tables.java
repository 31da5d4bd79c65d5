// Part of the LitePal stand-in: maps model classes to SQLite tables (one column per plain field), values as parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Tables {
    private static final Set<Class<?>> created = new HashSet<>();

    private Tables() { }

    public static String name(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /** The fields stored as columns: non-static, non-transient fields of a type SQLite holds. */
    static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        return null;
    }

    public static synchronized void ensure(Class<?> modelClass) {
        if (created.contains(modelClass)) return;
        // Tables here get no id column, unlike LitePal, whose tables have an autoincrement id
        // primary key; rows here are told apart by SQLite's rowid, which query reads into
        // LitePalSupport.rowId.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name(modelClass)).append("\" (");
        List<Field> fields = columns(modelClass);
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) sql.append(", ");
            sql.append('"').append(fields.get(i).getName()).append("\" ").append(sqlType(fields.get(i).getType()));
        }
        if (fields.isEmpty()) sql.append("\"_empty\" INTEGER");
        // IF NOT EXISTS leaves an existing table as it is, so a field added later gets no column
        // and query skips it, while LitePal alters its tables when the version in litepal.xml
        // rises.
        LitePal.getDatabase().execSQL(sql.append(')').toString());
        created.add(modelClass);
    }

    public static ContentValues values(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(model.getClass())) {
                Object v = f.get(model);
                String key = f.getName();
                if (v == null) values.putNull(key);
                else if (v instanceof Boolean) values.put(key, (Boolean) v ? 1 : 0);
                else if (v instanceof String) values.put(key, (String) v);
                else if (v instanceof Float || v instanceof Double) values.put(key, ((Number) v).doubleValue());
                else values.put(key, ((Number) v).longValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 || conditions[0] == null || conditions[0].isEmpty() ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    public static <T> List<T> query(Class<T> modelClass, String[] conditions, String limit) {
        ensure(modelClass);
        List<T> rows = new ArrayList<>();
        List<Field> fields = columns(modelClass);
        try (Cursor cursor = LitePal.getDatabase().query("\"" + name(modelClass) + "\"", new String[]{"rowid", "*"}, clause(conditions),
                args(conditions), null, null, "rowid", limit)) {
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i < 0 || cursor.isNull(i)) continue;
                    f.set(model, read(cursor, i, f.getType()));
                }
                if (model instanceof LitePalSupport) ((LitePalSupport) model).rowId = cursor.getLong(0);
                rows.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) return c.getString(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        return c.getDouble(i);
    }

    public static int update(Class<?> modelClass, ContentValues values, String[] conditions) {
        ensure(modelClass);
        return LitePal.getDatabase().update("\"" + name(modelClass) + "\"", values, clause(conditions), args(conditions));
    }

    public static int delete(String tableName, String[] conditions) {
        SQLiteDatabase db = LitePal.getDatabase();
        try (Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{tableName})) {
            if (!c.moveToFirst()) return 0;
        }
        return db.delete("\"" + tableName + "\"", clause(conditions), args(conditions));
    }
}
