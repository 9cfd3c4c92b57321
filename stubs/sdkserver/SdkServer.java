// Stand-in for the SDK's game server, which is not rebuilt here: a small local HTTP server
// answering the SDK's form POSTs with JSON built from each request, recording every request.
package sdkserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkServer {

    private static final List<String> PATHS = Arrays.asList("sdk/device/init", "auth/quickLogin",
            "auth/ar", "user/xt", "user/rd", "log/report", "auth/binding");

    // settings for init's data
    public volatile String tips = "";
    public volatile String tipPage = "";
    public volatile String gtype = "nvandroid";
    public volatile String gparams = "";
    public volatile int ischeck = 0;
    public volatile String fpages = null; // JSON array text; null leaves it out
    public volatile boolean omitDeviceno = false;

    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, String>>> requests = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public static SdkServer start() throws IOException {
        SdkServer s = new SdkServer();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdkserver");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public void setStatus(String path, int statusCode) {
        statuses.put(path, statusCode);
    }

    public List<Map<String, String>> requests(String path) {
        synchronized (requests) {
            List<Map<String, String>> list = requests.get(path);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    public void clearRequests() {
        synchronized (requests) {
            requests.clear();
        }
    }

    // Back to the default settings, statuses and an empty request log.
    public void reset() {
        tips = "";
        tipPage = "";
        gtype = "nvandroid";
        gparams = "";
        ischeck = 0;
        fpages = null;
        omitDeviceno = false;
        statuses.clear();
        clearRequests();
    }

    // The protocol's gparams: Base64 of {"appId":..,"appSecret":..}.
    public static String gparams(String appId, String appSecret) {
        JsonObject o = new JsonObject();
        o.addProperty("appId", appId);
        o.addProperty("appSecret", appSecret);
        return Base64.getEncoder().encodeToString(o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        if (!"POST".equals(ex.getRequestMethod()) || !PATHS.contains(path)) {
            send(ex, 404, "{\"statusCode\":404,\"message\":\"not found\"}");
            return;
        }
        Map<String, String> form = parseForm(readAll(ex.getRequestBody()));
        synchronized (requests) {
            requests.computeIfAbsent(path, k -> new ArrayList<>()).add(Collections.unmodifiableMap(form));
        }
        JsonObject reply = new JsonObject();
        // The statusCode inside the JSON is whatever setStatus gave for the path, 200 by default,
        // while the HTTP status stays 200, and the message is fixed text, so auth/binding reports
        // success whatever it was sent.
        reply.addProperty("statusCode", statuses.getOrDefault(path, 200));
        reply.addProperty("message", path.equals("auth/binding") ? "绑定成功" : "ok");
        JsonObject data = new JsonObject();
        if (path.equals("sdk/device/init")) {
            String device = form.getOrDefault("androidid", "") + "|" + form.getOrDefault("imei", "");
            // Ids are derived from the request, not stored: the same androidid and imei always
            // give the same deviceid, and a deviceno the client sends is echoed back unchanged.
            data.addProperty("deviceid", "d" + hash(device));
            String deviceno = form.get("deviceno");
            if (!omitDeviceno) {
                data.addProperty("deviceno", deviceno != null && !deviceno.isEmpty() ? deviceno : "n" + hash("no|" + device));
            }
            data.addProperty("ischeck", ischeck);
            // addict_onoff is always 0 in this stub.
            data.addProperty("addict_onoff", 0);
            data.addProperty("gtype", gtype);
            data.addProperty("gparams", gparams);
            data.addProperty("tips", tips);
            data.addProperty("tip_page", tipPage);
            if (fpages != null) {
                reply.add("fpages", JsonParser.parseString(fpages).getAsJsonArray());
            }
        } else if (path.equals("auth/quickLogin")) {
            // Any uid and access_token are accepted and sent back unchanged; the stub keeps no
            // accounts and checks nothing.
            data.addProperty("uid", form.get("uid"));
            data.addProperty("access_token", form.get("access_token"));
            data.addProperty("is_auto_login", true);
        } else if (path.equals("auth/ar")) {
            String code;
            try {
                code = JsonParser.parseString(form.get("params")).getAsJsonObject().get("code").getAsString();
            } catch (RuntimeException e) {
                send(ex, 400, "{\"statusCode\":400,\"message\":\"bad params\"}");
                return;
            }
            // The code is checked with nothing; uid, token and username come from it alone, so the
            // same code always yields the same account.
            data.addProperty("uid", "wx" + hash("uid|" + code));
            data.addProperty("token", "t" + hash("token|" + code));
            data.addProperty("username", "wx_" + code);
        }
        // user/xt, user/rd, log/report and auth/binding get no data and have no effect beyond
        // being recorded.
        if (data.size() > 0) {
            reply.add("data", data);
        }
        send(ex, 200, reply.toString());
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int httpCode, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(httpCode, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // First 16 hex digits of SHA-256 of the text.
    private static String hash(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%016x", new BigInteger(1, Arrays.copyOf(d, 8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
