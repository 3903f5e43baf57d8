// Stand-in for the SDK's server (the platform API at IConfig.getApiHost()): a small HTTP server on
// loopback. It checks each request's sign (MD5 of the sorted key=value pairs joined by & plus the
// client secret) and answers {state, message, data} per ?ct=&ac= endpoint, from what it keeps in memory.
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SdkServer {
    public static final int STATE_FAIL = 0;
    public static final int STATE_SUCCESS = 1;

    /**
     * One endpoint: the request's signed parameters in, the whole answer out.
     */
    public interface Endpoint {
        JSONObject answer(Map<String, String> params) throws Exception;
    }

    private final HttpServer http;
    private final String clientSecret;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    private JSONObject versionAnswer = answer(STATE_FAIL, "no new version", null);

    public SdkServer(String clientSecret) throws IOException {
        this.clientSecret = clientSecret;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        endpoint("cdn", "load_log", params -> answer(STATE_SUCCESS, "ok", null));
        endpoint("version", "updateVersion", params -> versionAnswer);
    }

    /**
     * The URL to give IConfig.setApiHost.
     */
    public String getApiHost() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void endpoint(String ct, String ac, Endpoint endpoint) {
        endpoints.put(ct + "/" + ac, endpoint);
    }

    /**
     * The signed requests this endpoint accepted, oldest first.
     */
    public synchronized List<Map<String, String>> received(String ct, String ac) {
        List<Map<String, String>> list = received.get(ct + "/" + ac);
        return list == null ? Collections.<Map<String, String>>emptyList() : new ArrayList<>(list);
    }

    /**
     * Version check answers state 1: a hot-fix file, served here, with its token.
     */
    public synchronized void publishHotfix(String targetVersion, byte[] file, String token) throws Exception {
        files.put("hotfix", file);
        JSONObject data = new JSONObject()
                .put("target_version", targetVersion)
                .put("hotfix_url", getApiHost() + "files/hotfix")
                .put("hotfix_token", token);
        versionAnswer = answer(STATE_SUCCESS, "hotfix", data);
    }

    /**
     * The token the client checks: MD5 of Base64 of the file's MD5 plus the client secret.
     */
    public String hotfixToken(byte[] file) {
        String fileMd5 = md5(file);
        return md5(Base64.getEncoder().encode((fileMd5 + clientSecret).getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Version check answers state 2: go back to the previous hot-fix.
     */
    public synchronized void restoreHotfix() {
        versionAnswer = answer(2, "restore", null);
    }

    /**
     * Version check answers state 3: the game must be updated.
     */
    public synchronized void forceUpdate(String targetVersion, String url, String note) throws Exception {
        versionAnswer = answer(3, "force update", new JSONObject()
                .put("target_version", targetVersion)
                .put("force_update_url", url)
                .put("force_update_note", note));
    }

    public static JSONObject answer(int state, String message, JSONObject data) {
        JSONObject json = new JSONObject();
        try {
            json.put("state", state).put("message", message);
            if (data != null) {
                json.put("data", data);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            synchronized (this) {
                body = files.get(path.substring("/files/".length()));
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } else {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            Map<String, String> params = parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            body = String.valueOf(answer(query.get("ct") + "/" + query.get("ac"), params)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(String key, Map<String, String> params) {
        Endpoint endpoint = endpoints.get(key);
        if (endpoint == null) {
            return answer(STATE_FAIL, "unknown endpoint " + key, null);
        }
        if (!sign(params).equals(params.get("sign"))) {
            return answer(STATE_FAIL, "sign error", null);
        }
        List<Map<String, String>> list = received.get(key);
        if (list == null) {
            received.put(key, list = new ArrayList<>());
        }
        list.add(params);
        try {
            return endpoint.answer(params);
        } catch (Exception e) {
            return answer(STATE_FAIL, e.toString(), null);
        }
    }

    private String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return md5((text + clientSecret).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new TreeMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        return out.toByteArray();
    }
}
