// Stand-in for the app's back end (main API, search, VIP, fonts, online config and the Qiniu upload host), for tests and the start driver.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

/**
 * In-process HTTP server on 127.0.0.1 answering every host the app talks to, keeping the path:
 * <pre>
 *   StubServer server = new StubServer().start();   // a free port; new StubServer(port) for a given one
 *   server.getBaseUrl();                              // "http://127.0.0.1:PORT"
 *   server.stop();
 * </pre>
 * State lives in memory (StubState), seeded from /stubserver/seed.json on the class path. Each
 * answered request is logged to System.out as "[stub] METHOD path -> status [code N]".
 */
public class StubServer {

    private static final String SESSION_HEADER = "X-Transmission-Session-Id";

    private final StubState state = new StubState();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final int requestedPort;
    private final List<String> answered = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    public StubServer() {
        this(0);
    }

    public StubServer(int port) {
        requestedPort = port;
    }

    public StubServer start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("[stub] listening on " + getBaseUrl());
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Test hook, not reachable over HTTP: makes a user (by user id or login open_id) VIP or not. */
    public void setVip(String userIdOrOpenId, boolean vip) {
        synchronized (state) {
            state.vip.put(userIdOrOpenId, vip);
        }
    }

    /** Test hook: "METHOD path" of every request answered so far, oldest first. */
    public List<String> answered() {
        synchronized (answered) {
            return new ArrayList<>(answered);
        }
    }

    /** Test hook: sets an online config value served under /config/{key}. */
    public void setConfig(String key, String value) {
        synchronized (state) {
            state.config.put(key, value);
        }
    }

    // ---- HTTP plumbing ----

    private static class Reply {
        int status;
        String type;
        byte[] body;
        Integer code;
        final Map<String, String> headers = new HashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        Reply reply;
        try {
            reply = route(ex, method, path);
        } catch (Exception e) {
            e.printStackTrace();
            reply = text(500, "stub server error: " + e);
        }
        if (reply == null) {
            reply = text(404, "not found");
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply.body);
        out.close();
        synchronized (answered) {
            answered.add(method + " " + path);
        }
        System.out.println("[stub] " + method + " " + path + (query == null ? "" : "?" + query)
                + " -> " + reply.status + (reply.code == null ? "" : " code " + reply.code));
    }

    private Reply route(HttpExchange ex, String method, String path) throws IOException {
        String session = ex.getRequestHeaders().getFirst(SESSION_HEADER);
        Map<String, String> params = params(ex);
        String base = getBaseUrl();
        if (method.equals("GET") && path.startsWith("/files/")) {
            byte[] bytes;
            synchronized (state) {
                bytes = state.file(path.substring("/files/".length()));
            }
            return bytes == null ? null : new Reply(200, contentType(bytes), bytes);
        }
        if (method.equals("GET") && path.startsWith("/fonts/")) {
            byte[] bytes;
            synchronized (state) {
                String file = state.fonts.get(path.substring("/fonts/".length()));
                bytes = file == null ? null : state.file(file);
            }
            return bytes == null ? null : new Reply(200, "font/ttf", bytes);
        }
        if (method.equals("GET") && path.startsWith("/config/")) {
            String value;
            synchronized (state) {
                String key = path.substring("/config/".length());
                value = StartupConfig.value(state, base, key, state.config.get(key));
            }
            return text(200, value == null ? "" : value);
        }
        if (method.equals("POST") && path.equals("/")) {
            return qiniuUpload(ex);
        }
        if (method.equals("GET") && path.startsWith("/sns/")) {
            return wxOauth(path, params, base);
        }
        if (method.equals("GET") && (path.startsWith("/qzapp/") || path.startsWith("/mmopen/"))) {
            // QQ's and WeChat's avatar hosts: one of the seed avatars, chosen by the path
            byte[] bytes;
            synchronized (state) {
                bytes = state.file("avatar_" + (1 + Math.floorMod(path.hashCode(), 3)) + ".png");
            }
            return bytes == null ? null : new Reply(200, contentType(bytes), bytes);
        }
        if (method.equals("POST") && path.equals("/feedback")) {
            synchronized (state) {
                StartupConfig.feedback.add(params.get("content"));
            }
            return text(200, "");
        }
        if (method.equals("GET") && (path.equals("/online/params") || path.equals("/remote"))) {
            return json(200, StartupConfig.addTo(adConfig(), state, base));
        }
        if (method.equals("GET") && path.equals("/gdt/native")) {
            return json(200, gdtAds(base, params));
        }
        if (method.equals("GET") && path.equals("/gdt/impression")) {
            return text(200, "");
        }
        if (method.equals("GET") && path.equals("/v1/price/list")) {
            synchronized (state) {
                return custom(state.priceList(base));
            }
        }
        if (method.equals("GET") && path.equals("/v1/vip/info")) {
            synchronized (state) {
                return custom(state.vipInfo(params, session));
            }
        }
        if (method.equals("GET") && path.equals("/v1/wechat/sign")) {
            synchronized (state) {
                return custom(state.wxSign());
            }
        }
        if (method.equals("GET") && path.equals("/v1/alipay/sign")) {
            synchronized (state) {
                return custom(gson.toJsonTree(state.aliSign()));
            }
        }
        JsonObject root = new JsonObject();
        Map<String, String> outHeaders = new HashMap<>();
        try {
            JsonObject res;
            synchronized (state) {
                res = state.api(base, method, path, params, session, outHeaders);
            }
            if (res == null) {
                return null;
            }
            root.addProperty("code", 0);
            root.add("res", res);
            root.addProperty("msg", "");
        } catch (StubState.ApiException e) {
            root.addProperty("code", e.code);
            root.add("res", new JsonObject());
            root.addProperty("msg", e.getMessage());
        }
        Reply reply = json(200, root);
        reply.code = root.get("code").getAsInt();
        reply.headers.putAll(outHeaders);
        return reply;
    }

    /** The ad configuration (ConfigWrapperImpl's keys): ads on, GDT first, one key per slot. */
    private static JsonObject adConfig() {
        JsonObject p = new JsonObject();
        p.addProperty("ad_disable_all", "false");
        p.addProperty("ad_sort_native", "[\"gdt\"]");
        p.addProperty("ad_sort_splash", "[\"gdt\"]");
        p.addProperty("ad_appid_all", "{\"gdt\":\"stub-app\"}");
        p.addProperty("ad_posid_splash", "{\"gdt\":\"stub-splash\"}");
        p.addProperty("ad_posid_native_list", "{\"gdt\":\"stub-list\"}");
        p.addProperty("ad_posid_native_detail", "{\"gdt\":\"stub-detail\"}");
        JsonObject res = new JsonObject();
        res.add("params", p);
        JsonObject root = new JsonObject();
        root.addProperty("code", 0);
        root.add("res", res);
        return root;
    }

    /** The GDT stand-in's native ad request: one placeholder ad for a known app and slot id. */
    private static JsonObject gdtAds(String base, Map<String, String> params) {
        JsonArray ads = new JsonArray();
        if ("stub-app".equals(params.get("appid")) && String.valueOf(params.get("posid")).startsWith("stub-")) {
            JsonObject ad = new JsonObject();
            ad.addProperty("title", "Stub ad " + params.get("posid"));
            ad.addProperty("desc", "Placeholder ad from the stub server");
            ad.addProperty("icon", base + "/files/avatar_1.png");
            ad.addProperty("img", base + "/files/outline_1.png");
            ad.addProperty("link", base + "/files/outline_1.png");
            ad.addProperty("impression", base + "/gdt/impression?posid=" + params.get("posid"));
            ads.add(ad);
        }
        JsonObject root = new JsonObject();
        root.add("ads", ads);
        return root;
    }

    /**
     * WeChat's OAuth as WxLoginTask calls it. The WeChat stand-in's codes are "<account>_<nonce>":
     * the openid and unionid come from the account, the token from the code, and the user info
     * call checks that the token belongs to the openid.
     */
    private Reply wxOauth(String path, Map<String, String> params, String base) {
        JsonObject o = new JsonObject();
        if (path.equals("/sns/oauth2/access_token")) {
            // The appid, secret and grant_type parameters are never checked here, unlike WeChat,
            // which rejects a wrong app id or secret. A code also works again here, while WeChat
            // accepts each code only once. The answer carries no refresh_token.
            String code = params.get("code");
            int cut = code == null ? -1 : code.lastIndexOf('_');
            if (cut <= 0) {
                o.addProperty("errcode", 40029);
                o.addProperty("errmsg", "invalid code");
            } else {
                String account = code.substring(0, cut);
                o.addProperty("access_token", "wxtoken_" + code);
                o.addProperty("expires_in", 7200);
                o.addProperty("openid", "wx_" + account);
                o.addProperty("unionid", "union_" + account);
                o.addProperty("scope", "snsapi_userinfo");
            }
        } else if (path.equals("/sns/userinfo")) {
            String token = params.get("access_token");
            String openId = params.get("openid");
            String code = token == null || !token.startsWith("wxtoken_") ? "" : token.substring("wxtoken_".length());
            int cut = code.lastIndexOf('_');
            if (cut <= 0 || openId == null || !openId.equals("wx_" + code.substring(0, cut))) {
                o.addProperty("errcode", 40001);
                o.addProperty("errmsg", "invalid credential");
            } else {
                String account = code.substring(0, cut);
                // Only openid, nickname, sex, headimgurl and unionid are returned; WeChat also
                // sends province, city, country and privilege.
                o.addProperty("openid", openId);
                o.addProperty("nickname", "微信用户" + account.substring(Math.max(0, account.length() - 4)));
                o.addProperty("sex", 1 + Math.floorMod(account.hashCode(), 2));
                o.addProperty("headimgurl", base + "/mmopen/" + openId + "/132");
                o.addProperty("unionid", "union_" + account);
            }
        } else {
            return null;
        }
        return json(200, o);
    }

    /** The Qiniu form upload: multipart fields token, key, file (and crc32 when checked). */
    private Reply qiniuUpload(HttpExchange ex) throws IOException {
        byte[] body = StubState.readAll(ex.getRequestBody());
        Map<String, byte[]> parts = multipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
        String token = string(parts.get("token"));
        String key = string(parts.get("key"));
        byte[] file = parts.get("file");
        JsonObject o = new JsonObject();
        Reply reply;
        if (token == null || file == null) {
            o.addProperty("error", "token or file is missing");
            reply = json(400, o);
        } else if (parts.containsKey("crc32") && !string(parts.get("crc32")).equals(String.valueOf(crc32(file)))) {
            o.addProperty("error", "crc32 not match");
            reply = json(406, o);
        } else {
            StubState.Emoji emoji;
            synchronized (state) {
                emoji = key != null && state.uploads.containsKey(key) ? null : state.upload(token, key, file);
            }
            // A key that already exists and a bad token both give 401 here, where Qiniu answers an
            // existing key with 614.
            if (emoji == null) {
                o.addProperty("error", "bad token or file exists");
                reply = json(401, o);
            } else {
                o.addProperty("key", emoji.file);
                // The hash is the plain hex SHA-1 of the file, not Qiniu's URL-safe Base64 etag,
                // so it differs from the hash Qiniu would give for the same bytes.
                o.addProperty("hash", sha1(file));
                reply = json(200, o);
            }
        }
        reply.headers.put("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        return reply;
    }

    private Reply custom(JsonElement data) {
        JsonObject root = new JsonObject();
        root.addProperty("code", 0);
        root.add("data", data);
        Reply reply = json(200, root);
        reply.code = 0;
        return reply;
    }

    private Reply json(int status, JsonObject o) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int status, String s) {
        return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    /** Query parameters, then url-encoded form fields over them. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        decodeForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(StubState.readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void decodeForm(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = contentType.substring(b + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || body[start] == '-') {
                break;
            }
            int headerEnd = indexOf(body, blank, start);
            int end = headerEnd < 0 ? -1 : indexOf(body, next, headerEnd + blank.length);
            if (end < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                parts.put(name, Arrays.copyOfRange(body, headerEnd + blank.length, end));
            }
            pos = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String string(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    private static long crc32(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return crc.getValue();
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String contentType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "image/gif";
        }
        if (b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (b.length > 11 && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
            return "image/webp";
        }
        return "application/octet-stream";
    }
}
