// Stand-in for the app's backend, which can't be had here: the HTTP server, envelope, sign-in check, routing, uploads and seed loading.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * A small in-memory replacement for the seller backend, serving the paths of net/HttpApi.kt at its
 * root (with or without a leading slash).
 *
 * <p>Start: {@link #ensureStarted()} binds to the loopback address on the port of the system
 * property {@code stub.server.port} (0 = a free port) and sets {@code seller.baseUrl} to
 * {@code http://localhost:<port>/}. State comes from seed.json beside this class; {@link #reset()}
 * reloads it. Sign-in: the seeded employee with mobile 13800000000 (the others cannot sign in);
 * account/sendCode makes a six-digit code per phone, prints it to the log and {@link #codeFor}
 * returns it.
 *
 * <p>Every answer is {"code", "errorMsg", "data"}: 0 success, -100 login expired (missing or wrong
 * header-token / header-id), -3 / -300 phone errors, -5 / -6 code errors, -1 other errors. Only
 * account/sendCode, account/login/mobile, upgrade/get, upload and files/... go without the headers.
 * List calls of the Call generation (ResponseListCallback) get the JSON array itself as data.
 *
 * <p>Uploads: file/getUploadData hands out a token in the upload SDK's form (ak:sign:policy);
 * POST upload (multipart: token, key?, file) stores the file and answers {"key", "hash"};
 * GET files/key serves it back. files/seed/NAME serves a generated picture for seed images,
 * files/apk/CODE.apk the package of the release of that version code (upgrade/get names the newest).
 *
 * <p>Skipped, having no caller in the app: the Call-only goods/list, goods/details, goods/search,
 * consumer/getConsumerDetail and the GET @Url video download (any URL; files/... serves uploads).
 * Paths that two client generations share answer the shape the live caller reads, with the other
 * generation's keys added where they differ (task details, home/getMyDataDetail, more goods).
 */
public class BackendServer {

    /** A failed call: answered with this code and message. */
    public static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** What a route returns becomes the data of the envelope (null becomes {}). */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One incoming call: path parameters, query, JSON body and the signed-in employee. */
    public static class Req {
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> path = new HashMap<>();
        JsonObject body = new JsonObject();
        JsonObject user;
        String token;
        Db db;

        String q(String name) {
            String v = query.get(name);
            return v == null ? "" : v;
        }

        int qi(String name, int def) {
            return (int) ql(name, def);
        }

        long ql(String name, long def) {
            try {
                return Long.parseLong(q(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String p(String name) {
            return path.get(name);
        }

        long pl(String name) {
            try {
                return Long.parseLong(path.get(name));
            } catch (NumberFormatException e) {
                throw new ApiError(-1, "参数错误：" + name);
            }
        }

        long uid() {
            return Db.l(user, "id");
        }
    }

    private static class Route {
        String method;
        String[] segs;
        boolean open;
        Handler handler;
        int params;
    }

    private static BackendServer instance;

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Long> codeTimes = new ConcurrentHashMap<>();
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private final String baseUrl;
    private String uploadToken;
    private Db db;

    private BackendServer(int port) throws IOException {
        HttpServer created;
        try {
            created = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            log("port " + port + " is taken (another class loader's stand-in?), using a free port");
            created = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        }
        server = created;
        baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        reset();
        AccountRoutes.register(this);
        CustomerRoutes.register(this);
        GoodsRoutes.register(this);
        TaskRoutes.register(this);
        CircleRoutes.register(this);
        OrderRoutes.register(this);
        server.createContext("/", this::serve);
        server.start();
        log("listening on " + baseUrl);
    }

    /** Starts the server once per JVM and points seller.baseUrl at it. */
    public static synchronized BackendServer ensureStarted() {
        if (instance == null) {
            try {
                instance = new BackendServer(Integer.getInteger("stub.server.port", 0));
            } catch (IOException e) {
                throw new IllegalStateException("stub server could not start", e);
            }
        }
        System.setProperty("seller.baseUrl", instance.baseUrl);
        return instance;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** The verification code last made for this phone, or null. */
    public String codeFor(String mobile) {
        return codes.get(mobile);
    }

    /** The rows of a table as they stand now, for a test to read what a job stored. */
    public synchronized List<JsonObject> rows(String table) {
        return db.rows(table);
    }

    /** Adds a row to a table, as if the seed had it, for a test that needs more rows than the seed; returns it with its id. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        return db.insert(table, row);
    }

    /** Reloads the seed state; codes and uploaded files are dropped, sign-ins are kept. */
    public synchronized void reset() {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json not on the class path");
            }
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            db = new Db(seed, baseUrl);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        codes.clear();
        codeTimes.clear();
        files.clear();
    }

    /** Registers a route that needs the sign-in headers; {name} segments are path parameters. */
    void on(String method, String pattern, Handler handler) {
        add(method, pattern, false, handler);
    }

    /** Registers a route that goes without the sign-in headers. */
    void open(String method, String pattern, Handler handler) {
        add(method, pattern, true, handler);
    }

    private void add(String method, String pattern, boolean open, Handler handler) {
        Route r = new Route();
        r.method = method;
        r.segs = pattern.split("/");
        r.open = open;
        r.handler = handler;
        r.params = pattern.split("\\{", -1).length - 1;
        routes.add(r);
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    // ------------------------------------------------------------------ sign-in and codes

    /** Makes a fresh code for the phone and writes it to the log (the SMS stand-in). */
    String makeCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        codeTimes.put(mobile, System.currentTimeMillis());
        log("SMS code for " + mobile + ": " + code);
        return code;
    }

    /** Checks and uses up the code sent to the phone: -6 none or expired, -5 wrong. */
    void checkCode(String mobile, String code) {
        String sent = codes.get(mobile);
        Long at = codeTimes.get(mobile);
        if (sent == null || at == null || System.currentTimeMillis() - at > 5 * 60 * 1000L) {
            throw new ApiError(-6, "验证码已失效，请重新获取");
        }
        if (!sent.equals(code == null ? "" : code.trim())) {
            throw new ApiError(-5, "验证码错误");
        }
        codes.remove(mobile);
        codeTimes.remove(mobile);
    }

    String newSession(long employeeId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, employeeId);
        return token;
    }

    /** A token in the upload SDK's form: access key, signature, url-safe base64 policy. */
    String uploadToken() {
        if (uploadToken == null) {
            String policy = "{\"scope\":\"seller-stub\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 86400L * 365) + "}";
            Base64.Encoder enc = Base64.getUrlEncoder();
            uploadToken = "stubAccessKey:" + enc.encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8))
                    + ":" + enc.encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        }
        return uploadToken;
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().toString().split("\\?", 2)[0].replaceAll("^/+|/+$", "");
            String method = ex.getRequestMethod().toUpperCase();
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            boolean multipart = type != null && type.toLowerCase().startsWith("multipart/form-data");
            if ("POST".equals(method) && (raw.equals("upload") || raw.startsWith("upload/") || (raw.isEmpty() && multipart))) {
                upload(ex, type, body);
            } else if ("GET".equals(method) && raw.startsWith("files/")) {
                file(ex, URLDecoder.decode(raw.substring(6).replace("+", "%2B"), "UTF-8"));
            } else {
                api(ex, method, raw, body);
            }
        } catch (Exception e) {
            log("error: " + e);
            e.printStackTrace(System.out);
            send(ex, 500, "application/json", envelope(-1, "服务器内部错误", null));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String method, String raw, byte[] body) throws IOException {
        String[] segs = raw.split("/");
        for (int i = 0; i < segs.length; i++) {
            segs[i] = URLDecoder.decode(segs[i].replace("+", "%2B"), "UTF-8");
        }
        Req req = new Req();
        Route route = match(method, segs, req.path);
        if (route == null) {
            log(method + " /" + raw + " -> no such path");
            send(ex, 404, "application/json", envelope(-1, "接口不存在：" + raw, null));
            return;
        }
        parseQuery(ex.getRequestURI().getRawQuery(), req.query);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            try {
                req.body = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                send(ex, 200, "application/json", envelope(-1, "请求体不是合法的JSON", null));
                return;
            }
        }
        String out;
        int code = 0;
        synchronized (this) {
            req.db = db;
            try {
                if (!route.open) {
                    req.token = ex.getRequestHeaders().getFirst("header-token");
                    req.user = signedIn(req.token, ex.getRequestHeaders().getFirst("header-id"));
                }
                Object data = route.handler.handle(req);
                out = envelope(0, "", data);
            } catch (ApiError e) {
                code = e.code;
                out = envelope(e.code, e.getMessage(), null);
            } catch (Exception e) {
                code = -1;
                log("handler failed: " + e);
                e.printStackTrace(System.out);
                out = envelope(-1, "服务器内部错误：" + e.getMessage(), null);
            }
        }
        log(method + " /" + raw + (req.query.isEmpty() ? "" : " " + req.query) + " -> " + code);
        send(ex, 200, "application/json;charset=utf-8", out);
    }

    private JsonObject signedIn(String token, String id) {
        Long employeeId = token == null ? null : sessions.get(token);
        if (employeeId == null || id == null || !id.trim().equals(String.valueOf(employeeId))) {
            throw new ApiError(-100, "登录已过期，请重新登录");
        }
        JsonObject user = db.byId("employees", employeeId);
        if (user == null) {
            throw new ApiError(-100, "登录已过期，请重新登录");
        }
        return user;
    }

    private Route match(String method, String[] segs, Map<String, String> params) {
        Route best = null;
        for (Route r : routes) {
            if (!r.method.equals(method) || r.segs.length != segs.length || (best != null && best.params <= r.params)) {
                continue;
            }
            boolean ok = true;
            for (int i = 0; i < segs.length && ok; i++) {
                ok = r.segs[i].startsWith("{") || r.segs[i].equals(segs[i]);
            }
            if (ok) {
                best = r;
            }
        }
        if (best != null) {
            for (int i = 0; i < segs.length; i++) {
                if (best.segs[i].startsWith("{")) {
                    params.put(best.segs[i].substring(1, best.segs[i].length() - 1), segs[i]);
                }
            }
        }
        return best;
    }

    private static String envelope(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("errorMsg", message == null ? "" : message);
        JsonElement d = data == null ? new JsonObject() : Db.v(data);
        o.add("data", d);
        return o.toString();
    }

    private static void parseQuery(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    // ------------------------------------------------------------------ uploads and files

    /** The upload host: a multipart POST with token, key (optional) and file. */
    private void upload(HttpExchange ex, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> names = new HashMap<>();
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            send(ex, 400, "application/json", "{\"error\":\"not a multipart upload\"}");
            return;
        }
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        multipart(body, boundary, parts, names);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8).trim() : "";
        if (!token.equals(uploadToken())) {
            send(ex, 401, "application/json", "{\"error\":\"bad token\"}");
            return;
        }
        byte[] data = parts.get("file");
        if (data == null) {
            send(ex, 400, "application/json", "{\"error\":\"file is missing\"}");
            return;
        }
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8).trim() : names.get("file");
        if (key == null || key.isEmpty()) {
            key = "up-" + UUID.randomUUID().toString().replace("-", "");
        }
        files.put(key, data);
        StringBuilder hash = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-1").digest(data)) {
            hash.append(String.format("%02x", x));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("key", key);
        answer.addProperty("hash", hash.toString());
        log("upload " + key + " (" + data.length + " bytes)");
        send(ex, 200, "application/json", answer.toString());
    }

    private static void multipart(byte[] body, String boundary, Map<String, byte[]> parts, Map<String, String> names) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2;
            byte[] content = new byte[Math.max(0, end - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            String name = attr(head, "name");
            if (name != null) {
                parts.put(name, content);
                String fileName = attr(head, "filename");
                if (fileName != null) {
                    names.put(name, fileName);
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String attr) {
        for (String piece : head.split(";|\r\n")) {
            String t = piece.trim();
            if (t.startsWith(attr + "=")) {
                return t.substring(attr.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The installation package of a release: generated from its version code, some 40 KB. */
    byte[] releasePackage(int versionCode) {
        byte[] line = ("seller release " + versionCode + "\n").getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int n = 0; n < 2000; n++) {
            out.write(line, 0, line.length);
        }
        return out.toByteArray();
    }

    static String md5(byte[] data) {
        StringBuilder hex = new StringBuilder();
        try {
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", x));
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return hex.toString();
    }

    /** Serves an uploaded file, a generated square picture for seed/NAME or a release's package for apk/CODE.apk. */
    private void file(HttpExchange ex, String key) throws IOException {
        byte[] data = files.get(key);
        Matcher apk = Pattern.compile("apk/(\\d+)\\.apk").matcher(key);
        if (data == null && apk.matches() && db.find("releases", "versionCode", apk.group(1)) != null) {
            send(ex, 200, "application/vnd.android.package-archive", releasePackage(Integer.parseInt(apk.group(1))));
            return;
        }
        if (data == null && key.startsWith("seed/")) {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((key.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
            for (int x = 0; x < 96; x++) {
                for (int y = 0; y < 96; y++) {
                    img.setRGB(x, y, (x / 12 + y / 12) % 2 == 0 ? rgb : 0xffffff);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            data = out.toByteArray();
            send(ex, 200, "image/png", data);
            return;
        }
        if (data == null) {
            send(ex, 404, "application/json", "{\"error\":\"no such file\"}");
            return;
        }
        String type = URLConnection.guessContentTypeFromName(key);
        send(ex, 200, type == null ? "application/octet-stream" : type, data);
    }
}
