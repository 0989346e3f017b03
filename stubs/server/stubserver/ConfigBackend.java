// Stand-in for the app's config back end (not the real service): API version lookup under
// /api-version and, under /api/v<version>/, init, analytics, register-device, error-report and
// analytics-event. It keeps what it is sent in memory and computes each reply from the request
// and what it keeps. Init always answers "expired" (404, error 1): the expiry check stays in force.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ConfigBackend implements HttpHandler {

    public static final String API_VERSION_PATH = "/api-version";
    public static final String API_PREFIX = "/api/";

    private final String root;
    private final Map<String, String> apps = new LinkedHashMap<String, String>();
    private final Set<String> versions = new LinkedHashSet<String>();
    private final Map<String, String> devices = new LinkedHashMap<String, String>();
    private final List<JSONObject> errorReports = new ArrayList<JSONObject>();
    private final List<JSONObject> events = new ArrayList<JSONObject>();
    private final Map<String, Integer> eventsPerApp = new LinkedHashMap<String, Integer>();
    private final List<Map<String, String>> initRequests = new ArrayList<Map<String, String>>();
    private int analyticsRequests;

    ConfigBackend(String root) {
        this.root = root;
        apps.put("675", "store675-key");
        versions.add("1");
    }

    /**
     * Creates the back end and registers it on server; root is the server's own address with a
     * trailing slash, from which the base URLs it hands out are built.
     */
    public static ConfigBackend register(HttpServer server, String root) {
        ConfigBackend backend = new ConfigBackend(root);
        server.createContext(API_VERSION_PATH, backend);
        server.createContext(API_PREFIX, backend);
        return backend;
    }

    // ---- state, for tests ----

    public synchronized void registerApp(String appId, String apiKey) {
        apps.put(appId, apiKey);
    }

    public synchronized Map<String, String> apps() {
        return new LinkedHashMap<String, String>(apps);
    }

    /**
     * Registered devices, mac id -> device token, in registration order.
     */
    public synchronized Map<String, String> devices() {
        return new LinkedHashMap<String, String>(devices);
    }

    public synchronized List<JSONObject> errorReports() {
        return new ArrayList<JSONObject>(errorReports);
    }

    public synchronized List<JSONObject> events() {
        return new ArrayList<JSONObject>(events);
    }

    /**
     * Each init request as received: its query parameters and the identity headers it carried.
     */
    public synchronized List<Map<String, String>> initRequests() {
        return new ArrayList<Map<String, String>>(initRequests);
    }

    public synchronized int initRequestCount() {
        return initRequests.size();
    }

    public synchronized int analyticsRequestCount() {
        return analyticsRequests;
    }

    public synchronized void reset() {
        devices.clear();
        errorReports.clear();
        events.clear();
        eventsPerApp.clear();
        initRequests.clear();
        analyticsRequests = 0;
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = route(exchange);
        } catch (Exception e) {
            reply = error(500, "Server error: " + e);
        }
        byte[] body = reply.json.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, body.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(body);
        } finally {
            out.close();
            exchange.close();
        }
    }

    private Reply route(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getRawPath();
        String method = exchange.getRequestMethod();
        if (path.equals(API_VERSION_PATH)) {
            return expect(method, "GET") ? apiVersion(exchange) : notAllowed(method, path);
        }
        if (!path.startsWith(API_PREFIX)) {
            return error(404, "No such endpoint: " + path);
        }
        String rest = path.substring(API_PREFIX.length());
        int slash = rest.indexOf('/');
        if (slash < 0 || !rest.startsWith("v")) {
            return error(404, "No such endpoint: " + path);
        }
        String version = rest.substring(1, slash);
        String endpoint = rest.substring(slash + 1);
        if (!isSupported(version)) {
            return error(404, "API version " + version + " is not supported");
        }
        String appId = header(exchange, "App-Id");
        Reply denied = authenticate(appId, header(exchange, "Api-Key"));
        if (denied != null) {
            return denied;
        }
        if (endpoint.equals("init")) {
            return expect(method, "GET") ? init(exchange, appId) : notAllowed(method, path);
        }
        if (endpoint.equals("analytics")) {
            return expect(method, "GET") ? analytics(appId) : notAllowed(method, path);
        }
        if (endpoint.equals("register-device")) {
            return expect(method, "PUT") ? registerDevice(exchange) : notAllowed(method, path);
        }
        if (endpoint.equals("error-report")) {
            return expect(method, "POST") ? errorReport(exchange) : notAllowed(method, path);
        }
        if (endpoint.equals("analytics-event")) {
            return expect(method, "POST") ? analyticsEvent(exchange, appId) : notAllowed(method, path);
        }
        return error(404, "No such endpoint: " + path);
    }

    /**
     * GET /api-version?app_id=..&version=.. : the base URL of that API version for a registered app.
     */
    private Reply apiVersion(HttpExchange exchange) throws JSONException {
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String appId = value(query, "app_id");
        String version = value(query, "version");
        if (appId.isEmpty() || version.isEmpty()) {
            return error(400, "app_id and version are required");
        }
        synchronized (this) {
            if (!apps.containsKey(appId)) {
                return error(404, "Unknown app id " + appId);
            }
        }
        if (!isSupported(version)) {
            return error(426, "API version " + version + " is not supported");
        }
        return ok("").put("base_url", root + "api/v" + version + "/");
    }

    /**
     * GET init: recorded, then always answered as expired (with or without a preview code).
     */
    private Reply init(HttpExchange exchange, String appId) throws JSONException {
        Map<String, String> request = parseForm(exchange.getRequestURI().getRawQuery());
        for (String name : new String[] {"App-Id", "Code-Version", "Platform", "Source"}) {
            String value = header(exchange, name);
            if (value != null) {
                request.put(name, value);
            }
        }
        synchronized (this) {
            initRequests.add(request);
        }
        String code = value(request, "code");
        String message = code.isEmpty() ? "App " + appId + " has expired."
                : "Preview code " + code + " of app " + appId + " has expired.";
        // The answer's own status says expired; it travels as a plain HTTP 200 reply.
        return new Reply(200, new JSONObject().put("error", 1).put("message", message).put("status", 404));
    }

    /**
     * GET analytics: what the back end holds for the calling app.
     */
    private synchronized Reply analytics(String appId) throws JSONException {
        analyticsRequests++;
        int appEvents = eventsPerApp.containsKey(appId) ? eventsPerApp.get(appId) : 0;
        return ok("ok")
                .put("app_id", appId)
                .put("events", appEvents)
                .put("error_reports", errorReports.size())
                .put("devices", devices.size())
                .put("init_requests", initRequests.size())
                .put("analytics_requests", analyticsRequests);
    }

    /**
     * PUT register-device, form body device_token=..&mac_id=..
     */
    private Reply registerDevice(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> form = parseForm(new String(ShopBackend.read(exchange.getRequestBody()), "UTF-8"));
        String token = value(form, "device_token");
        String macId = value(form, "mac_id");
        if (token.isEmpty() || macId.isEmpty()) {
            return error(400, "device_token and mac_id are required");
        }
        int count;
        synchronized (this) {
            devices.put(macId, token);
            count = devices.size();
        }
        return ok("Device registered").put("mac_id", macId).put("devices", count);
    }

    /**
     * POST error-report, JSON body.
     */
    private Reply errorReport(HttpExchange exchange) throws IOException, JSONException {
        JSONObject report = ShopBackend.readJson(exchange);
        if (report == null) {
            return error(400, "The error report must be a JSON object");
        }
        int id;
        synchronized (this) {
            errorReports.add(report);
            id = errorReports.size();
        }
        return ok("Error report received").put("id", id);
    }

    /**
     * POST analytics-event, JSON body.
     */
    private Reply analyticsEvent(HttpExchange exchange, String appId) throws IOException, JSONException {
        JSONObject event = ShopBackend.readJson(exchange);
        if (event == null) {
            return error(400, "The event must be a JSON object");
        }
        int id;
        synchronized (this) {
            events.add(event);
            id = events.size();
            Integer count = eventsPerApp.get(appId);
            eventsPerApp.put(appId, count == null ? 1 : count + 1);
        }
        return ok("Event received").put("id", id);
    }

    // ---- helpers ----

    private synchronized boolean isSupported(String version) {
        return versions.contains(version);
    }

    private synchronized Reply authenticate(String appId, String apiKey) throws JSONException {
        if (appId == null || appId.isEmpty() || apiKey == null || apiKey.isEmpty()) {
            return error(401, "App-Id and Api-Key headers are required");
        }
        String key = apps.get(appId);
        if (key == null) {
            return error(401, "Unknown app id " + appId);
        }
        if (!key.equals(apiKey)) {
            return error(401, "Invalid api key for app " + appId);
        }
        return null;
    }

    private static boolean expect(String method, String wanted) {
        return wanted.equalsIgnoreCase(method);
    }

    private static Reply notAllowed(String method, String path) throws JSONException {
        return error(405, method + " is not allowed on " + path);
    }

    private static Reply ok(String message) throws JSONException {
        return new Reply(200, new JSONObject().put("error", 0).put("message", message).put("status", 200));
    }

    private static Reply error(int status, String message) {
        try {
            return new Reply(status, new JSONObject().put("error", 1).put("message", message).put("status", status));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String header(HttpExchange exchange, String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    private static String value(Map<String, String> map, String key) {
        String value = map.get(key);
        return value == null ? "" : value.trim();
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = ShopBackend.decode(eq < 0 ? pair : pair.substring(0, eq));
            form.put(name, eq < 0 ? "" : ShopBackend.decode(pair.substring(eq + 1)));
        }
        return form;
    }

    private static final class Reply {
        final int status;
        final JSONObject json;

        Reply(int status, JSONObject json) {
            this.status = status;
            this.json = json;
        }

        Reply put(String key, Object value) throws JSONException {
            json.put(key, value);
            return this;
        }
    }
}
