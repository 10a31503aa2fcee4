/*
 * Stand-in for the SDK's server (a game's server) and for Twitter's follow endpoint, neither of
 * which can be had here: one small HTTP server on loopback that keeps accounts and their bindings
 * in memory. Every answer is computed from the request. The SDK's endpoints answer
 * {"code": 200, "data": {...}} or {"code": ..., "msg": ...}; the follow endpoint answers 401
 * unless the request carries a valid OAuth 1.0 HMAC-SHA1 signature.
 */
package com.evrania.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SdkServer {

    public static final String FOLLOW_PATH = "/1.1/friendships/create.json";

    /** The account field that holds the uid of each third-party account type. */
    private static final Map<String, String> UID_FIELDS = Map.of("2", "fb_uid", "5", "guest_uid", "6", "tw_uid", "8", "gg_uid");

    private final HttpServer http;
    private final Map<String, Map<String, String>> accounts = new LinkedHashMap<>();
    private final Map<String, String> twitterSecrets = new HashMap<>();
    private int nextUid = 100001;
    private int nextOrder = 1;

    /** Starts on that loopback port (0: any free one). */
    public SdkServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The base URL to give the SDK as its server URL setting. */
    public String getUrl() {
        return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Lets the follow endpoint check signatures made with this consumer key's or token's secret. */
    public synchronized void addTwitterSecret(String keyOrToken, String secret) {
        twitterSecrets.put(keyOrToken, secret);
    }

    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        JSONObject answer = new JSONObject();
        try {
            if (FOLLOW_PATH.equals(path)) {
                answer = follow(exchange, params);
            } else {
                answer.put("code", 200).put("data", new JSONObject(route(path, params)));
            }
        } catch (Refusal refusal) {
            status = FOLLOW_PATH.equals(path) ? refusal.code : 200;
            answer = new JSONObject(Map.of("code", refusal.code, "msg", refusal.getMessage()));
        } catch (Exception e) {
            status = 500;
            answer = new JSONObject(Map.of("code", 500, "msg", String.valueOf(e)));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, String> route(String path, Map<String, String> p) {
        switch (path) {
            case "/login": {
                Map<String, String> account = findBound(uidField(p), required(p, "uid"));
                return shown(account != null ? account : create(p));
            }
            case "/switch": {
                Map<String, String> account = findBound(uidField(p), required(p, "uid"));
                if (account == null && !"1".equals(p.get("create"))) {
                    throw new Refusal(404, "no account is bound to this uid");
                }
                return shown(account != null ? account : create(p));
            }
            case "/bind": {
                Map<String, String> account = account(p);
                String field = uidField(p);
                claim(field, required(p, "uid"), account);
                if ("5".equals(account.get("type"))) {
                    account.put("type", p.get("type"));
                }
                return shown(account);
            }
            case "/unbind": {
                Map<String, String> account = account(p);
                if (account.remove(uidField(p)) == null) {
                    throw new Refusal(400, "this account has no such binding");
                }
                return shown(account);
            }
            case "/member_bind": {
                Map<String, String> account = account(p);
                claim("member_uid", required(p, "email"), account);
                account.put("password", required(p, "password"));
                account.put("type", "111");
                return shown(account);
            }
            case "/verify": {
                required(p, "purchase_token");
                Map<String, String> order = new LinkedHashMap<>();
                order.put("order_id", "GPA." + nextOrder++);
                for (String field : new String[]{"product_id", "server_id", "user_id", "role_id", "gamecno"}) {
                    order.put(field, required(p, field));
                }
                return order;
            }
            default:
                throw new Refusal(404, "no such endpoint: " + path);
        }
    }

    private String uidField(Map<String, String> p) {
        String field = UID_FIELDS.get(p.get("type"));
        if (field == null) {
            throw new Refusal(400, "unsupported account type: " + p.get("type"));
        }
        return field;
    }

    private static String required(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null || value.isEmpty()) {
            throw new Refusal(400, "missing " + name);
        }
        return value;
    }

    private Map<String, String> account(Map<String, String> p) {
        Map<String, String> account = accounts.get(p.get("r2uid"));
        if (account == null) {
            throw new Refusal(404, "no such account: " + p.get("r2uid"));
        }
        return account;
    }

    private Map<String, String> findBound(String field, String value) {
        for (Map<String, String> account : accounts.values()) {
            if (value.equals(account.get(field))) {
                return account;
            }
        }
        return null;
    }

    /** Binds the value to the account, unless another account holds it. */
    private void claim(String field, String value, Map<String, String> account) {
        Map<String, String> owner = findBound(field, value);
        if (owner != null && owner != account) {
            throw new Refusal(409, "already bound to another account");
        }
        account.put(field, value);
    }

    private Map<String, String> create(Map<String, String> p) {
        Map<String, String> account = new LinkedHashMap<>();
        account.put("r2uid", String.valueOf(nextUid++));
        account.put("type", p.get("type"));
        account.put(uidField(p), p.get("uid"));
        accounts.put(account.get("r2uid"), account);
        return account;
    }

    /** The account as the server tells it: without its password. */
    private static Map<String, String> shown(Map<String, String> account) {
        Map<String, String> copy = new LinkedHashMap<>(account);
        copy.remove("password");
        return copy;
    }

    private JSONObject follow(HttpExchange exchange, Map<String, String> params) throws Exception {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("OAuth ")) {
            // Twitter answers an authentication failure with an errors array holding a numeric
            // code and message; this server gives {"code":401,"msg":...} instead.
            throw new Refusal(401, "Could not authenticate you.");
        }
        Map<String, String> oauth = new TreeMap<>();
        for (String pair : authorization.substring(6).split(",")) {
            String[] kv = pair.trim().split("=", 2);
            oauth.put(kv[0], URLDecoder.decode(kv[1].replace("\"", ""), "UTF-8"));
        }
        String signature = oauth.remove("oauth_signature");
        String consumerSecret = twitterSecrets.get(oauth.get("oauth_consumer_key"));
        String tokenSecret = twitterSecrets.get(oauth.get("oauth_token"));
        TreeMap<String, String> signed = new TreeMap<>(params);
        signed.putAll(oauth);
        StringBuilder paramString = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            paramString.append(paramString.length() == 0 ? "" : "&").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath();
        String base = "POST&" + encode(url) + "&" + encode(paramString.toString());
        // Twitter also refuses an oauth_timestamp far from its clock; here only the signature is
        // compared, and the timestamp and nonce are never checked.
        if (consumerSecret == null || tokenSecret == null || signature == null
                || !signature.equals(hmacSha1(encode(consumerSecret) + "&" + encode(tokenSecret), base))) {
            throw new Refusal(401, "Could not authenticate you.");
        }
        // Twitter answers a follow with the followed user's full user object; this server gives
        // only id_str and following.
        return new JSONObject().put("id_str", params.get("user_id")).put("following", true);
    }

    private static String hmacSha1(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String encode(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return params;
    }
}
