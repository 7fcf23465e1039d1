// Stands in for the SDK server: state in memory, served on loopback only.
package com.brilebex.server;

import android.content.Context;
import android.content.pm.PackageManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
    public final JSONObject settings = new JSONObject();
    public final Map<Long, JSONObject> users = new LinkedHashMap<>();
    public final List<JSONObject> characters = new ArrayList<>();
    public final List<JSONObject> events = new ArrayList<>();
    public final Map<Long, JSONObject> orders = new LinkedHashMap<>();

    private final String base;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private long nextOpenID = 1000, nextAccount = 100001, nextOrderID = 1;

    private interface Api {
        JSONObject call(JSONObject body) throws JSONException;
    }

    private final Map<String, Api> apis = Map.of(
            "/v1/app/init", b -> new JSONObject(settings.toString()),
            "/v1/user/register", this::register,
            "/v1/user/login", this::login,
            "/v1/user/loginDirect", this::loginDirect,
            "/v1/user/idverify", this::idverify,
            "/v1/user/online", b -> new JSONObject().put("onlineSeconds", online(auth(b))),
            "/v1/character/report", this::reportCharacter,
            "/v1/event/track", this::trackEvent,
            "/v1/order/create", this::createOrder,
            "/v1/order/check", this::checkOrder);

    private static class Fail extends RuntimeException {
        final int rc;

        Fail(int rc, String msg) {
            super(msg);
            this.rc = rc;
        }
    }

    private SdkServer(String host) throws IOException, JSONException {
        base = host;
        settings.put("disableAccount", false).put("enableFCM", false);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(host).getPort()), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    public static SdkServer start(Context context) {
        try {
            String host = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("brilebex-serviceHost");
            SdkServer server = new SdkServer(host);
            server.http.start();
            return server;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdown();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Api api = apis.get(path);
            if (api != null) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                send(ex, 200, "application/json", answer(api, body));
                return;
            }
            String page = page(path, query(ex.getRequestURI().getRawQuery()));
            if (page != null) {
                send(ex, 200, "text/html", page);
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(Api api, String body) throws JSONException {
        int rc = 0;
        String msg = "";
        JSONObject data = new JSONObject();
        try {
            JSONObject b = new JSONObject(body);
            if (b.optInt("appID") <= 0) {
                throw new Fail(1, "invalid appID");
            }
            synchronized (this) {
                data = api.call(b);
            }
        } catch (Fail f) {
            rc = f.rc;
            msg = f.getMessage();
        } catch (Exception e) {
            rc = 1;
            msg = String.valueOf(e.getMessage());
        }
        return new JSONObject().put("rc", rc).put("msg", msg).put("data", data).toString();
    }

    private JSONObject register(JSONObject b) throws JSONException {
        String account = b.optString("account"), password = b.optString("password");
        if (account.isEmpty()) {
            account = "u" + nextAccount++;
        }
        if (findAccount(account) != null) {
            throw new Fail(2, "帐号已存在");
        }
        if (password.isEmpty()) {
            password = newToken().substring(0, 8);
        }
        return userJson(newUser(account, password));
    }

    private JSONObject login(JSONObject b) throws JSONException {
        JSONObject u = findAccount(b.optString("account"));
        if (u == null || !u.optString("password").equals(b.optString("password"))) {
            throw new Fail(3, "帐号或密码错误");
        }
        return userJson(signIn(u));
    }

    private JSONObject loginDirect(JSONObject b) throws JSONException {
        String accountID = b.optString("accountID");
        if (accountID.isEmpty()) {
            throw new Fail(4, "invalid accountID");
        }
        JSONObject u = findAccount(accountID);
        return userJson(u == null ? newUser(accountID, "") : signIn(u));
    }

    private JSONObject idverify(JSONObject b) throws JSONException {
        JSONObject u = auth(b);
        String realName = b.optString("realName"), idNumber = b.optString("idNumber");
        LocalDate birth;
        try {
            birth = LocalDate.parse(idNumber.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            birth = null;
        }
        if (realName.isEmpty() || idNumber.length() != 18 || birth == null) {
            throw new Fail(5, "实名信息错误");
        }
        u.put("idCardVerified", true).put("fcmLimitLogin", Period.between(birth, LocalDate.now()).getYears() < 18);
        return userJson(u);
    }

    private JSONObject reportCharacter(JSONObject b) throws JSONException {
        auth(b);
        characters.add(pick(b, "openID", "serverID", "gameUID", "gameNickname", "gameLevel", "extraData"));
        return new JSONObject();
    }

    private JSONObject trackEvent(JSONObject b) throws JSONException {
        JSONObject params = b.optJSONObject("eventParams");
        events.add(pick(b, "eventName").put("eventParams", params == null ? new JSONObject() : params));
        return new JSONObject();
    }

    private JSONObject createOrder(JSONObject b) throws JSONException {
        JSONObject u = auth(b);
        double amount = b.optDouble("amount", 0);
        if (!(amount > 0)) {
            throw new Fail(6, "invalid amount");
        }
        long orderID = nextOrderID++;
        String payType = b.optString("payType");
        String payParams = switch (payType) {
            case "alipay" -> "app_id=" + b.optInt("appID") + "&out_trade_no=" + orderID
                    + "&total_amount=" + JSONObject.numberToString(amount) + "&subject=" + b.optString("productName");
            case "weipay" -> new JSONObject()
                    .put("appid", "wx" + b.optInt("appID"))
                    .put("partnerid", String.valueOf(1000000000L + b.optInt("appID")))
                    .put("prepayid", "wx" + orderID)
                    .put("package", "Sign=WXPay")
                    .put("noncestr", newToken())
                    .put("timestamp", System.currentTimeMillis() / 1000)
                    .put("sign", newToken().toUpperCase())
                    .toString();
            case "alipay_web", "weipay_h5" -> base + "/payweb?orderID=" + orderID + "&payType=" + payType;
            default -> "";
        };
        orders.put(orderID, pick(b, "payType", "productID", "productName", "userdata")
                .put("orderID", orderID).put("openID", u.getLong("openID")).put("amount", amount)
                .put("payParams", payParams).put("paid", false));
        return new JSONObject().put("orderID", orderID).put("payType", payType).put("payParams", payParams);
    }

    private JSONObject checkOrder(JSONObject b) throws JSONException {
        auth(b);
        JSONObject order = orders.get(b.optLong("orderID"));
        if (order == null) {
            throw new Fail(7, "订单不存在");
        }
        if (!order.optBoolean("paid")) {
            throw new Fail(8, "订单未支付");
        }
        return new JSONObject().put("orderID", order.getLong("orderID"));
    }

    private JSONObject auth(JSONObject b) {
        JSONObject u = users.get(b.optLong("openID"));
        if (u == null || !u.optString("token").equals(b.optString("token"))) {
            throw new Fail(401, "not logged in");
        }
        return u;
    }

    private JSONObject findAccount(String account) {
        for (JSONObject u : users.values()) {
            if (u.optString("account").equals(account)) {
                return u;
            }
        }
        return null;
    }

    private JSONObject newUser(String account, String password) throws JSONException {
        long openID = nextOpenID++;
        JSONObject u = new JSONObject().put("openID", openID).put("account", account).put("password", password)
                .put("idCardVerified", false).put("fcmLimitLogin", false);
        users.put(openID, u);
        return signIn(u);
    }

    private JSONObject signIn(JSONObject u) throws JSONException {
        return u.put("token", newToken()).put("loginTime", System.currentTimeMillis());
    }

    private JSONObject userJson(JSONObject u) throws JSONException {
        return pick(u, "openID", "token", "account", "password", "idCardVerified", "fcmLimitLogin")
                .put("onlineSeconds", online(u));
    }

    private static int online(JSONObject u) {
        return (int) ((System.currentTimeMillis() - u.optLong("loginTime")) / 1000);
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject to = new JSONObject();
        for (String key : keys) {
            to.put(key, from.opt(key));
        }
        return to;
    }

    /** The pages: their buttons call the dialog's JavaScript interface object brilebex. */
    private static String page(String path, Map<String, String> q) {
        String body = switch (path) {
            case "/login" -> "<input id=account><input id=password type=password>"
                    + button("Login", "login(account.value, password.value)") + button("Register", "register()");
            case "/usercenter" -> button("Logout", "logout()");
            case "/idverify" -> "<p>Online seconds: " + q.get("onlineSeconds") + "</p><input id=realName><input id=idNumber>"
                    + button("Verify", "verify(realName.value, idNumber.value)");
            case "/pay" -> {
                StringBuilder buttons = new StringBuilder("<p>" + q.get("productName") + " " + q.get("amount") + "</p>");
                for (String name : q.getOrDefault("payments", "").split(",")) {
                    buttons.append(button(name, "pay('" + name + "')"));
                }
                yield buttons.toString();
            }
            default -> null;
        };
        return body == null ? null : "<!DOCTYPE html><meta charset=utf-8><body>" + body + button("Close", "close()") + "</body>";
    }

    private static String button(String label, String call) {
        return "<button onclick=\"brilebex." + call + "\">" + label + "</button>";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }
}
