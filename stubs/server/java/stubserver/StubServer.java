// Stand-in for the app's back end (main API, search, VIP, fonts, online config and the Qiniu upload host), for tests and the start driver.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
                value = state.config.get(path.substring("/config/".length()));
            }
            return text(200, value == null ? "" : value);
        }
        if (method.equals("POST") && path.equals("/")) {
            return qiniuUpload(ex);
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
            if (emoji == null) {
                o.addProperty("error", "bad token or file exists");
                reply = json(401, o);
            } else {
                o.addProperty("key", emoji.file);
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
