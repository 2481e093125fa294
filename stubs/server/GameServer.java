/*
 * Stand-in for the SDK's game server (api.game-sdk.example), which can't be reached from here: a
 * small HTTP server on 127.0.0.1 at an ephemeral port. It answers the SDK's API calls from each
 * request's parameters, answers an error code with "msg" when a parameter the endpoint needs is
 * empty, and keeps every request it received so a run can read it. A run points the SDK at it
 * through ServerConfig's test URLs and setTestMode(true).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    public static final int PARAMETER_MISSING = 1001;
    public static final int UNKNOWN_ITEM = 1002;
    public static final int SESSION_INVALID = 1003;
    public static final int REFUSED = 1009;

    /** Every request received, in order: "endpoint" plus each query parameter. */
    public final List<Map<String, String>> received = new CopyOnWriteArrayList<>();
    public final Map<String, String[]> items = new HashMap<>();
    public final Map<String, String> sessions = new HashMap<>();
    public final Set<String> refused = new HashSet<>();
    public final AtomicInteger orderCount = new AtomicInteger();
    public JSONObject notice;
    public JSONObject otherPackage;
    public HttpServer http;

    public static GameServer start() throws IOException {
        GameServer server = new GameServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** An item the game sells: its price, currency and the coin it buys. */
    public void addItem(String itemCode, String amount, String currency, String coinName) {
        items.put(itemCode, new String[]{amount, currency, coinName});
    }

    /** From now on switchSDK carries this notice; with goTo its buttons leave the game. */
    public void setNotice(boolean goTo, String content, String buttonA, String buttonB, String url) throws JSONException {
        notice = new JSONObject().put("isB", true).put("isGoTo", goTo).put("content", content)
                .put("buttonA", buttonA).put("buttonB", buttonB).put("url", url);
    }

    /** From now on googleplay_change sends the game's payments to another package. */
    public void setOtherPackage(String packageName, int payOption, String dialogContent, String url) throws JSONException {
        otherPackage = new JSONObject().put("code", 1).put("status", payOption).put("packageName", packageName)
                .put("dialogContent", dialogContent).put("url", url);
    }

    /** From now on the endpoint answers REFUSED. */
    public void refuse(String endpoint) {
        refused.add(endpoint);
    }

    /** The parameters of the last request to the endpoint, or null. */
    public Map<String, String> last(String endpoint) {
        Map<String, String> found = null;
        for (Map<String, String> request : received) {
            if (endpoint.equals(request.get("endpoint"))) {
                found = request;
            }
        }
        return found;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // The first segment is the API's base ("/iuyfer/", "/teuwyw/", ...); the rest names the call.
        String endpoint = path.substring(path.indexOf('/', 1) + 1);
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        params.put("endpoint", endpoint);
        received.add(params);
        String body;
        try {
            body = answer(endpoint, params).toString();
        } catch (JSONException e) {
            body = "{\"code\":500,\"msg\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public synchronized JSONObject answer(String endpoint, Map<String, String> params) throws JSONException {
        if (refused.contains(endpoint)) {
            return error(REFUSED, endpoint + " refused");
        }
        switch (endpoint) {
            case "switchSDK/index_all": {
                String missing = missing(params, "gameCode", "siteCode", "packageName");
                if (missing != null) return error(PARAMETER_MISSING, missing + " is empty");
                JSONObject data = notice != null ? notice : new JSONObject().put("isB", false);
                return ok(1000).put("openFBButton", 1).put("excTime", System.currentTimeMillis() / 1000)
                        .put("protoUrl", baseUrl() + "/proto/" + params.get("gameCode") + "?language=" + params.get("language"))
                        .put("isBData", data);
            }
            case "iapGc/v2/getProductID": {
                String missing = missing(params, "gameCode", "itemCode");
                if (missing != null) return error(PARAMETER_MISSING, missing + " is empty");
                String[] item = items.get(params.get("itemCode"));
                if (item == null) return error(UNKNOWN_ITEM, "no item " + params.get("itemCode"));
                long lpoint = Math.round(Double.parseDouble(item[0]) * 100);
                return ok(1000).put("itemCode", params.get("itemCode")).put("lpoint", String.valueOf(lpoint))
                        .put("amount", item[0]).put("currency", item[1]).put("coinname", item[2]);
            }
            case "gpcc/v2/googleplay_change": {
                String missing = missing(params, "gameCode", "passport", "packageName");
                if (missing != null) return error(PARAMETER_MISSING, missing + " is empty");
                JSONObject bmap = otherPackage != null ? otherPackage : new JSONObject().put("code", 0).put("status", 0)
                        .put("packageName", params.get("packageName")).put("dialogContent", "").put("url", "");
                return ok(1000).put("bmap", bmap);
            }
            case "login/userPassportLogin": {
                String missing = missing(params, "passport", "ck");
                if (missing != null) return error(PARAMETER_MISSING, missing + " is empty");
                String sessionID = sha256(params.get("passport") + ":" + params.get("ck"));
                sessions.put(sessionID, params.get("passport"));
                return ok(1000).put("sessionID", sessionID);
            }
            case "iapGc/v2/initPayToGameGooglePay": {
                String missing = missing(params, "SessionID_LP", "passport", "itemCode");
                if (missing != null) return error(PARAMETER_MISSING, missing + " is empty");
                if (!params.get("passport").equals(sessions.get(params.get("SessionID_LP")))) {
                    return error(SESSION_INVALID, "session is not this passport's");
                }
                String orderId = "LP" + params.get("gameCode") + orderCount.incrementAndGet();
                return ok(9).put("itemCode", params.get("itemCode")).put("OrderId", orderId);
            }
            case "iapGc/v2/googlePayFeedBack": {
                String missing = missing(params, "purchaseData", "dataSignature");
                if (missing != null) return error(PARAMETER_MISSING, missing + " is empty");
                return ok(1);
            }
            case "login/userGaRole": {
                String missing = missing(params, "type", "serverCode");
                if (missing != null) return error(PARAMETER_MISSING, missing + " is empty");
                return ok(1000);
            }
            default:
                return error(404, "no endpoint " + endpoint);
        }
    }

    public static String missing(Map<String, String> params, String... names) {
        for (String name : names) {
            String value = params.get(name);
            if (value == null || value.isEmpty() || value.equals("null")) {
                return name;
            }
        }
        return null;
    }

    public static JSONObject ok(int code) throws JSONException {
        return new JSONObject().put("code", code);
    }

    public static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    public static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
