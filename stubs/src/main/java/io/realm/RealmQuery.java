// Stands in for Realm's RealmQuery: field conditions over one class's stored objects.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        fields.add(field(fieldName));
        values.add(value);
        return this;
    }

    private Field field(String name) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    public RealmResults<E> findAll() {
        List<E> matched = new ArrayList<>();
        try {
            for (E row : realm.rows(clazz)) {
                boolean ok = true;
                for (int i = 0; i < fields.size() && ok; i++) {
                    ok = Objects.equals(fields.get(i).get(row), values.get(i));
                }
                if (ok) matched.add(row);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // The results are a snapshot taken now, so later commits never appear in them. Realm's own
        // results are live and update on a looper thread.
        return new RealmResults<>(matched);
    }

    /** The store is in memory, so the results are complete at once. */
    public RealmResults<E> findAllAsync() {
        return findAll();
    }
}
