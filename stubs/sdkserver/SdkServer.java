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
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class SdkServer {
    public static final int STATE_FAIL = 0;
    public static final int STATE_SUCCESS = 1;

    /**
     * One endpoint: the request's signed parameters in, the whole answer out.
     */
    public interface Endpoint {
        JSONObject answer(Map<String, String> params) throws Exception;
    }

    /**
     * The web pay page: it pays through the platform, then tells the SDK's JavaScript interface.
     */
    private static final String WEB_PAY_PAGE = "<html><body><p>Web pay</p>"
            + "<button onclick=\"vsdk.onPaySuccess()\">Pay</button>"
            + "<button onclick=\"vsdk.onPayClose()\">Close</button></body></html>";

    private final HttpServer http;
    private final String clientSecret;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    private JSONObject versionAnswer = answer(STATE_FAIL, "no new version", null);
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> loginTokens = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private final List<String> deliveredPurchases = new ArrayList<>();
    private final JSONObject loginTypes = new JSONObject();
    private final JSONObject eventTokens = new JSONObject();
    private final List<String> vipRoles = new ArrayList<>();
    private JSONObject ads;
    private String payUrl;
    private int nextId = 10001;

    public SdkServer(String clientSecret) throws IOException {
        this.clientSecret = clientSecret;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        endpoint("cdn", "load_log", params -> answer(STATE_SUCCESS, "ok", null));
        endpoint("version", "updateVersion", params -> versionAnswer);
        endpoint("user", "login", this::login);
        endpoint("user", "loginType", params -> answer(STATE_SUCCESS, "ok", loginTypes));
        endpoint("ads", "switch", params -> ads == null || !isLoggedIn(params)
                ? answer(STATE_FAIL, "ads are off", null) : answer(STATE_SUCCESS, "ok", ads));
        endpoint("push", "click", params -> answer(STATE_SUCCESS, "ok", null));
        endpoint("pay", "order", params -> {
            String sdkTradeSn = "SN" + nextId++;
            orders.put(sdkTradeSn, params);
            return answer(STATE_SUCCESS, "ok", new JSONObject().put("sdk_trade_sn", sdkTradeSn));
        });
        endpoint("pay", "googleNotify", this::googleNotify);
        endpoint("ads", "report", params -> answer(STATE_SUCCESS, "ok", null));
        endpoint("pay", "payUrl", params -> payUrl == null
                ? answer(STATE_FAIL, "no web pay", null) : answer(STATE_SUCCESS, "ok", new JSONObject().put("pay_url", payUrl)));
        endpoint("role", "vip", params -> isLoggedIn(params) && vipRoles.contains(params.get("server_id") + ":" + params.get("role_id"))
                ? answer(STATE_SUCCESS, "vip", null) : answer(STATE_FAIL, "not vip", null));
        endpoint("adjust", "eventToken", params -> answer(STATE_SUCCESS, "ok", eventTokens));
        for (String event : new String[]{"serverSelect", "create", "enter", "levelUp", "quit", "newbie"}) {
            endpoint("role", event, params -> isLoggedIn(params)
                    ? answer(STATE_SUCCESS, "ok", null) : answer(STATE_FAIL, "not logged in", null));
        }
        for (String type : new String[]{"guest", "account", "facebook", "google", "twitter", "wechat", "amazon"}) {
            setLoginType(type, true);
        }
    }

    /**
     * Logins: guest (signed guest token), account (name and password; a new name registers it,
     * a wrong password is state 102) or a third-party type with its token.
     */
    private JSONObject login(Map<String, String> params) throws Exception {
        String type = params.get("open_type");
        String key;
        String password = null;
        int userType;
        if ("guest".equals(type) || "app_guest".equals(type)) {
            JSONObject guest = new JSONObject(new String(Base64.getDecoder().decode(params.get("guest_token")), StandardCharsets.UTF_8));
            String openId = guest.getString("open_id");
            if (!md5((openId + clientSecret).getBytes(StandardCharsets.UTF_8)).equals(guest.getString("sign"))) {
                return answer(STATE_FAIL, "guest token error", null);
            }
            key = "guest:" + openId;
            userType = 4;
        } else if ("account".equals(type)) {
            key = "account:" + params.get("user_name");
            password = params.get("password");
            userType = 1;
        } else {
            key = type + ":" + params.get("token");
            userType = Arrays.asList("", "", "facebook", "google", "", "twitter", "wechat", "amazon").indexOf(type);
            if (userType < 0 || params.get("token") == null) {
                return answer(STATE_FAIL, "unknown login type " + type, null);
            }
        }
        JSONObject user = users.get(key);
        if (password != null && params.get("user_id") != null) {
            if (user != null || !isLoggedIn(params)) {
                return answer(103, user != null ? "the account is taken" : "not logged in", null);
            }
            for (JSONObject guest : users.values()) {
                if (guest.getString("user_id").equals(params.get("user_id"))) {
                    user = guest.put("user_type", userType).put("nick_name", params.get("user_name")).put("password", password);
                }
            }
            users.put(key, user);
        }
        if (user == null) {
            String userId = String.valueOf(nextId++);
            user = new JSONObject().put("user_id", userId).put("user_type", userType)
                    .put("nick_name", "account".equals(type) ? params.get("user_name") : type + userId);
            if (password != null) {
                user.put("password", password);
            }
            users.put(key, user);
        } else if (password != null && !password.equals(user.optString("password"))) {
            return answer(102, "invalid username or password", null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        loginTokens.put(token, user.getString("user_id"));
        return answer(STATE_SUCCESS, "ok", new JSONObject().put("user_id", user.get("user_id"))
                .put("user_type", userType).put("nick_name", user.get("nick_name")).put("token", token));
    }

    /**
     * A Google purchase: delivered once (later notices of it succeed without a second delivery);
     * with an order number, the order must be this user's unpaid order of that product.
     */
    private JSONObject googleNotify(Map<String, String> params) throws Exception {
        if (!isLoggedIn(params)) {
            return answer(STATE_FAIL, "not logged in", null);
        }
        JSONObject purchase = new JSONObject(params.get("purchase_data"));
        String token = purchase.getString("purchaseToken");
        if (deliveredPurchases.contains(token)) {
            return answer(STATE_SUCCESS, "already delivered", null);
        }
        String sdkTradeSn = params.get("sdk_trade_sn");
        if (sdkTradeSn != null) {
            Map<String, String> order = orders.get(sdkTradeSn);
            if (order == null || order.containsKey("paid") || !purchase.getString("productId").equals(order.get("product_id"))
                    || !params.get("user_id").equals(order.get("user_id"))) {
                return answer(STATE_FAIL, "the purchase does not pay order " + sdkTradeSn, null);
            }
            order.put("paid", token);
        }
        deliveredPurchases.add(token);
        return answer(STATE_SUCCESS, "delivered", null);
    }

    /**
     * The server's order, with "paid" holding the purchase token once paid.
     */
    public synchronized Map<String, String> order(String sdkTradeSn) {
        return orders.get(sdkTradeSn);
    }

    /**
     * A user's request: its token is one this server gave that user.
     */
    private boolean isLoggedIn(Map<String, String> params) {
        String userId = loginTokens.get(params.get("token"));
        return userId != null && userId.equals(params.get("user_id"));
    }

    public synchronized void setLoginType(String type, boolean open) {
        try {
            loginTypes.put(type, open);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The ad network and placement the ads switch answers; null type turns ads off.
     */
    public synchronized void setAds(String type, String position) throws Exception {
        ads = type == null ? null : new JSONObject().put("ads_type", type).put("ads_position", position);
    }

    /**
     * The pay url answer: null turns web pay off; getApiHost() + "webpay" is this server's page.
     */
    public synchronized void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public synchronized void addVipRole(String serverId, String roleId) {
        vipRoles.add(serverId + ":" + roleId);
    }

    public synchronized void setEventToken(String event, String token) throws Exception {
        eventTokens.put(event, token);
    }

    /**
     * The URL to give IConfig.setApiHost.
     */
    public String getApiHost() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /**
     * Stops, letting the open exchanges finish (at most a second).
     */
    public void stop() {
        http.stop(1);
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
        if (path.equals("/webpay")) {
            body = WEB_PAY_PAGE.getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/files/")) {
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
