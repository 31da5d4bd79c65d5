// Stands in for Realm's Realm: an in-memory object store per configuration, written in transactions.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Realm implements Closeable {
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();
    private static final Map<String, Store> STORES = new HashMap<>();
    private static Context appContext;
    private static RealmConfiguration defaultConfiguration;

    private final Store store;
    private boolean closed;
    /** Objects created in the open transaction; they join the store on commit. */
    private Store pending;

    /** One class's stored objects and the primary keys they were created with. */
    private static final class Table {
        final List<RealmObject> rows = new ArrayList<>();
        final Set<Object> keys = new HashSet<>();
    }

    private static final class Store {
        final Map<Class<?>, Table> tables = new HashMap<>();

        Table table(Class<?> clazz) {
            Table t = tables.get(clazz);
            if (t == null) tables.put(clazz, t = new Table());
            return t;
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = Objects.requireNonNull(configuration, "A non-null RealmConfiguration must be provided");
    }

    public static synchronized Realm getDefaultInstance() {
        if (appContext == null) throw new IllegalStateException("Call Realm.init(Context) before using Realm");
        if (defaultConfiguration == null) throw new IllegalStateException("No default RealmConfiguration was set");
        Store store = STORES.get(defaultConfiguration.name);
        if (store == null) STORES.put(defaultConfiguration.name, store = new Store());
        return new Realm(store);
    }

    private void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed");
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /** The committed objects of a class, then those created in this instance's open transaction. */
    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> rows(Class<E> clazz) {
        checkOpen();
        List<E> rows = new ArrayList<>();
        synchronized (STORES) {
            rows.addAll((List<E>) store.table(clazz).rows);
        }
        if (pending != null) rows.addAll((List<E>) pending.table(clazz).rows);
        return rows;
    }

    /** Creates and stores an object of the class; its primary key must not be in use yet. */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkOpen();
        if (pending == null) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        boolean taken;
        synchronized (STORES) {
            taken = store.table(clazz).keys.contains(primaryKeyValue);
        }
        Table table = pending.table(clazz);
        if (taken || !table.keys.add(primaryKeyValue)) {
            throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
        }
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            table.rows.add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an object of " + clazz.getName(), e);
        }
    }

    /** Creates and stores an object of a class that has no primary key. */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkOpen();
        if (pending == null) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            pending.table(clazz).rows.add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an object of " + clazz.getName(), e);
        }
    }

    /** An unmanaged copy of a stored object: its fields, still readable after this Realm is closed. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        checkOpen();
        try {
            E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
            for (Class<?> c = object.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) continue;
                    f.setAccessible(true);
                    f.set(copy, f.get(object));
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not copy an object of " + object.getClass().getName(), e);
        }
    }

    /** Unmanaged copies of the stored objects, in order. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) copies.add(copyFromRealm(object));
        return copies;
    }

    /**
     * Runs the transaction on a background thread in a Realm of its own; the objects it creates are kept only
     * when it ends without an exception. onSuccess or onError then runs on this thread's looper.
     */
    public RealmAsyncTask executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                                  final Transaction.OnError onError) {
        checkOpen();
        if (Looper.myLooper() == null) throw new IllegalStateException("Asynchronous transactions need a Looper thread");
        final Handler handler = new Handler(Looper.myLooper());
        return new RealmAsyncTask(WRITER.submit(() -> {
            Realm background = new Realm(store);
            background.pending = new Store();
            try {
                transaction.execute(background);
                synchronized (STORES) {
                    for (Map.Entry<Class<?>, Table> e : background.pending.tables.entrySet()) {
                        Table table = store.table(e.getKey());
                        table.rows.addAll(e.getValue().rows);
                        table.keys.addAll(e.getValue().keys);
                    }
                }
                if (onSuccess != null) handler.post(onSuccess::onSuccess);
            } catch (final Throwable error) {
                if (onError != null) handler.post(() -> onError.onError(error));
            } finally {
                background.pending = null;
                background.close();
            }
        }));
    }

    @Override
    public void close() {
        closed = true;
    }
}
