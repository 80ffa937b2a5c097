/**
 * Stand-in, a replacement for the ad server (not part of any SDK): serves the SDK's init and
 * position requests from a JSON data file, and reads the action uploads and reward callbacks the
 * SDK sends. Listens on 127.0.0.1:8084 (GETs and the reward callback) and 127.0.0.1:8088 (action
 * uploads); the host names point here through stubs/hosts (-Djdk.net.hosts.file).
 * Command line: java -cp <fastjson jar> stubs/java/adserver/StubAdServer.java [data file]
 */
package adserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StubAdServer {

    public static final int PORT = 8084;
    public static final int UPLOAD_PORT = 8088;
    /** The key the SDK encrypts uploads with (AES/ECB/PKCS5Padding, then Base64). */
    private static final String KEY = "qbAdReport2020Ky";
    private static final String SIGN_SALT = "YOUR_SIGN_SALT";

    private final JSONObject apps;
    private final JSONObject positions;
    private final List<JSONObject> actions = new CopyOnWriteArrayList<>();
    private final List<JSONObject> rewards = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private HttpServer uploadServer;

    private StubAdServer(JSONObject data) {
        JSONObject a = data.getJSONObject("apps");
        JSONObject p = data.getJSONObject("positions");
        apps = a != null ? a : new JSONObject();
        positions = p != null ? p : new JSONObject();
    }

    /** Reads the data file and starts listening on both ports. */
    public static StubAdServer start(File dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        StubAdServer s = new StubAdServer(JSON.parseObject(text));
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        s.server.createContext("/sets/init", s.get(true));
        s.server.createContext("/sets/v3/position", s.get(false));
        s.server.createContext("/callbacks/v4/reward", s.post(true));
        try {
            s.uploadServer = HttpServer.create(new InetSocketAddress("127.0.0.1", UPLOAD_PORT), 0);
        } catch (IOException e) {
            s.server.stop(0);
            throw e;
        }
        s.uploadServer.createContext("/dataActions/upload/v1", s.post(false));
        s.server.start();
        s.uploadServer.start();
        log("listening on 127.0.0.1:" + PORT + " and :" + UPLOAD_PORT + ", data " + dataFile);
        return s;
    }

    public static StubAdServer start(String dataFile) throws IOException {
        return start(new File(dataFile));
    }

    /** Closes both ports at once: from then on the server is unreachable. */
    public void stop() {
        server.stop(0);
        uploadServer.stop(0);
    }

    /** Action uploads read so far, decrypted, in arrival order. */
    public List<JSONObject> actions() {
        return actions;
    }

    /** Accepted (well-signed) reward callbacks, decrypted, in arrival order. */
    public List<JSONObject> rewards() {
        return rewards;
    }

    private HttpHandler get(final boolean init) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                if (!"GET".equals(ex.getRequestMethod())) {
                    answer(ex, 405, fail("GET only"));
                    return;
                }
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                if (init) {
                    String appId = q.get("appId");
                    JSONObject app = appId == null ? null : apps.getJSONObject(appId);
                    log("init appId=" + appId + (app == null ? " (unknown)" : ""));
                    if (app == null) {
                        answer(ex, 200, fail("unknown appId " + appId));
                        return;
                    }
                    JSONObject data = new JSONObject(true);
                    data.put("init", app.getBooleanValue("init"));
                    data.put("thirdIdMap", app.getJSONObject("thirdIdMap"));
                    answer(ex, 200, ok(data));
                } else {
                    String positionId = q.get("positionId");
                    JSONObject pos = positionId == null ? null : positions.getJSONObject(positionId);
                    log("position positionId=" + positionId + " os=" + q.get("os") + " channelNum=" + q.get("channelNum")
                            + " channelVersion=" + q.get("channelVersion") + " imei=" + q.get("imei") + (pos == null ? " (unknown)" : ""));
                    if (pos == null) {
                        answer(ex, 200, fail("unknown positionId " + positionId));
                        return;
                    }
                    JSONObject data = new JSONObject(true);
                    data.put("channelStatus", pos.get("channelStatus"));
                    data.put("sdkCallType", pos.get("sdkCallType"));
                    data.put("positionSetList", pos.get("positionSetList"));
                    answer(ex, 200, ok(data));
                }
            }
        };
    }

    private HttpHandler post(final boolean reward) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                if (!"POST".equals(ex.getRequestMethod())) {
                    answer(ex, 405, fail("POST only"));
                    return;
                }
                JSONObject item;
                try {
                    String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    item = JSON.parseObject(decrypt(JSON.parseObject(body).getString("data")));
                } catch (Exception e) {
                    log((reward ? "reward" : "action") + " unreadable: " + e);
                    answer(ex, 400, fail("unreadable data"));
                    return;
                }
                // Answered before it is kept, so whoever sees it kept may stop the server at once.
                if (!reward) {
                    answer(ex, 200, "{\"code\":1}");
                    log("action positionId=" + item.get("positionId") + " sdkId=" + item.get("sdkId")
                            + " actionList=" + item.get("actionList") + " errorNum=" + item.get("errorNum")
                            + " orderNo=" + item.get("orderNo"));
                    actions.add(item);
                    return;
                }
                String expected = md5(item.getString("positionId") + item.getString("userKey")
                        + item.getString("orderNo") + SIGN_SALT);
                if (!expected.equals(item.getString("sign"))) {
                    log("reward rejected, bad sign: " + item);
                    answer(ex, 400, fail("bad sign"));
                    return;
                }
                answer(ex, 200, "{\"code\":1}");
                log("reward positionId=" + item.get("positionId") + " userKey=" + item.get("userKey")
                        + " orderNo=" + item.get("orderNo") + " extraData=" + item.get("extraData"));
                rewards.add(item);
            }
        };
    }

    private static String ok(JSONObject data) {
        JSONObject env = new JSONObject(true);
        env.put("code", 1);
        env.put("data", Base64.getEncoder().encodeToString(data.toJSONString().getBytes(StandardCharsets.UTF_8)));
        return env.toJSONString();
    }

    private static String fail(String msg) {
        JSONObject env = new JSONObject(true);
        env.put("code", 0);
        env.put("msg", msg);
        return env.toJSONString();
    }

    private static void answer(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void log(String line) {
        System.out.println("[adserver] " + line);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? args[0] : "stubs/adserver-data.json");
    }
}
