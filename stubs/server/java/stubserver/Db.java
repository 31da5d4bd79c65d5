// Stand-in for the app's backend, which can't be had here: its database, kept in memory as JSON tables loaded from seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The seed's top-level arrays are the tables; rows are JSON objects with a numeric "id" (circles
 * have string ids). While loading, string values "@-2d", "@+3h", "@-30m", "@0" become epoch
 * milliseconds relative to now, and "@img:NAME" becomes a URL served by the stand-in.
 */
final class Db {
    private static final Pattern TIME = Pattern.compile("@([+-]?\\d+)([dhm]?)");

    final JsonObject root;

    Db(JsonObject seed, String baseUrl) {
        long now = System.currentTimeMillis();
        this.root = (JsonObject) resolve(seed, now, baseUrl);
    }

    private static JsonElement resolve(JsonElement e, long now, String baseUrl) {
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                out.add(en.getKey(), resolve(en.getValue(), now, baseUrl));
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(resolve(x, now, baseUrl));
            }
            return out;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("@img:")) {
                return new JsonPrimitive(baseUrl + "files/seed/" + s.substring(5));
            }
            Matcher m = TIME.matcher(s);
            if (m.matches()) {
                long n = Long.parseLong(m.group(1));
                long unit = "d".equals(m.group(2)) ? 86400000L : "h".equals(m.group(2)) ? 3600000L : "m".equals(m.group(2)) ? 60000L : 1L;
                return new JsonPrimitive(now + n * unit);
            }
        }
        return e;
    }

    // ------------------------------------------------------------------ tables

    JsonArray table(String name) {
        JsonArray t = root.getAsJsonArray(name);
        if (t == null) {
            t = new JsonArray();
            root.add(name, t);
        }
        return t;
    }

    JsonObject obj(String name) {
        return root.getAsJsonObject(name);
    }

    List<JsonObject> rows(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(name)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows(name)) {
            if (test.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    JsonObject byId(String name, long id) {
        return find(name, "id", String.valueOf(id));
    }

    JsonObject find(String name, String key, String value) {
        for (JsonObject o : rows(name)) {
            if (value != null && value.equals(s(o, key))) {
                return o;
            }
        }
        return null;
    }

    /** The row, or an error with the given message. */
    JsonObject need(String name, long id, String message) {
        JsonObject o = byId(name, id);
        if (o == null) {
            throw new BackendServer.ApiError(-1, message);
        }
        return o;
    }

    long nextId(String name) {
        long max = 0;
        for (JsonObject o : rows(name)) {
            max = Math.max(max, l(o, "id"));
        }
        return max + 1;
    }

    JsonObject insert(String name, JsonObject row) {
        if (!row.has("id")) {
            row.addProperty("id", nextId(name));
        }
        table(name).add(row);
        return row;
    }

    boolean remove(String name, JsonObject row) {
        return table(name).remove(row);
    }

    // ------------------------------------------------------------------ JSON helpers

    /** An object from key, value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], v(kv[i + 1]));
        }
        return o;
    }

    /** Each row turned into its answer shape. */
    static JsonArray map(List<JsonObject> rows, Function<JsonObject, Object> shape) {
        JsonArray out = new JsonArray();
        for (JsonObject x : rows) {
            out.add(v(shape.apply(x)));
        }
        return out;
    }

    /** The list sorted in place, for chaining. */
    static List<JsonObject> sorted(List<JsonObject> rows, Comparator<JsonObject> order) {
        rows.sort(order);
        return rows;
    }

    static JsonArray a(Collection<?> items) {
        JsonArray out = new JsonArray();
        for (Object x : items) {
            out.add(v(x));
        }
        return out;
    }

    static JsonElement v(Object x) {
        if (x == null) {
            return JsonNull.INSTANCE;
        }
        if (x instanceof JsonElement) {
            return (JsonElement) x;
        }
        if (x instanceof String) {
            return new JsonPrimitive((String) x);
        }
        if (x instanceof Number) {
            return new JsonPrimitive((Number) x);
        }
        if (x instanceof Boolean) {
            return new JsonPrimitive((Boolean) x);
        }
        if (x instanceof Collection) {
            return a((Collection<?>) x);
        }
        throw new IllegalArgumentException("not JSON: " + x.getClass());
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long l(JsonObject o, String key) {
        return (long) d(o, key);
    }

    static int i(JsonObject o, String key) {
        return (int) l(o, key);
    }

    static double d(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return 0;
        }
        try {
            return Double.parseDouble(e.getAsString().trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static boolean has(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull();
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonArray()) {
            JsonArray fresh = new JsonArray();
            if (o != null) {
                o.add(key, fresh);
            }
            return fresh;
        }
        return e.getAsJsonArray();
    }

    static List<Long> longs(JsonObject o, String key) {
        List<Long> out = new ArrayList<>();
        for (JsonElement e : arr(o, key)) {
            try {
                out.add(e.getAsLong());
            } catch (RuntimeException ex) {
                // not a number: skipped
            }
        }
        return out;
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : arr(o, key)) {
            out.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
        }
        return out;
    }

    static List<JsonObject> objs(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(o, key)) {
            if (e.isJsonObject()) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** One page of the list: pages count from 1 (0 is taken as the first page too). */
    static <T> List<T> page(List<T> all, int page, int size) {
        if (size <= 0) {
            return new ArrayList<>();
        }
        int from = (Math.max(page, 1) - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Order by a numeric field (times and ids included: doubles hold them exactly). */
    static Comparator<JsonObject> by(String key, boolean desc) {
        Comparator<JsonObject> c = Comparator.comparingDouble(o -> d(o, key));
        return desc ? c.reversed() : c;
    }

    /** True when the text contains the keyword, ignoring case; an empty keyword matches all. */
    static boolean matches(String keyword, String... texts) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase();
        if (k.isEmpty()) {
            return true;
        }
        for (String t : texts) {
            if (t != null && t.toLowerCase().contains(k)) {
                return true;
            }
        }
        return false;
    }
}
