// Stand-in for the store's Shopify back end (not the real service), part of the in-process stub
// server: customers (register, login, guest) and their sessions per device, addresses with the country, state and city lists and the pincode check, the contact details, the info and more menus and the my-account page.
// Served under /shop/account/ from a data file (stubs/account.json, or the file the system property
// "shop.account" names) and what it is sent, kept in memory.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers the account requests under /shop/account/ from a JSON data file read once in register,
 * and keeps customers, device sessions, addresses and each device's chosen delivery address in
 * in-memory maps guarded by the object's lock. route sends GET requests to read-only answers built
 * from the data file: settings, forms, menus, pages, places, the pincode check and the my-account
 * page. POST requests must carry a JSON body with a device, and go to login, register, guest,
 * logout and the address changes. A device's addresses belong to the logged-in customer's email
 * when it has a session and to the device otherwise, so logging in or out changes which list it
 * sees. All of this is lost when the process stops, unlike a Shopify store, which keeps customers
 * and their addresses.
 */
final class ShopAccounts implements HttpHandler {

    static final String PREFIX = "/shop/account/";
    static final String DATA_PROPERTY = "shop.account";
    static final String DEFAULT_DATA = "stubs/account.json";
    private static final String[] ADDRESS_FIELDS = {"name", "mobile", "address", "zip", "city", "state", "country"};

    private final ShopBackend shop;
    private final JSONObject data;

    /** Device id to the email of the customer logged in on it. */
    private final Map<String, String> sessions = new HashMap<String, String>();

    /** Email (lower case) to the customer: first_name, last_name, email, phone, password, guest. */
    private final Map<String, JSONObject> customers = new LinkedHashMap<String, JSONObject>();

    /** Owner (a customer's email, or a device without a login) to its addresses. */
    private final Map<String, List<JSONObject>> addresses = new HashMap<String, List<JSONObject>>();

    /** Device id to the address its orders are delivered to. */
    private final Map<String, JSONObject> selected = new HashMap<String, JSONObject>();

    private ShopAccounts(ShopBackend shop, JSONObject data) {
        this.shop = shop;
        this.data = data;
    }

    static ShopAccounts register(HttpServer server, ShopBackend shop) throws IOException {
        String path = System.getProperty(DATA_PROPERTY, DEFAULT_DATA);
        ShopAccounts accounts;
        try {
            accounts = new ShopAccounts(shop, new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), "UTF-8")));
        } catch (JSONException e) {
            throw new IOException("Bad account data " + path + ": " + e.getMessage(), e);
        }
        server.createContext(PREFIX, accounts);
        return accounts;
    }

    /** The email of the customer logged in on the device, or null. */
    synchronized String customerEmailOf(String device) {
        return sessions.get(device);
    }

    /** The address the device's orders are delivered to (name, mobile, address, zip, city, state, country), or null. */
    synchronized JSONObject selectedAddress(String device) {
        return selected.get(device);
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        ShopBackend.Reply reply;
        try {
            reply = route(exchange);
        } catch (Exception e) {
            reply = ShopBackend.error(500, "Server error: " + e);
        }
        ShopBackend.send(exchange, reply);
    }

    private ShopBackend.Reply route(HttpExchange exchange) throws IOException, JSONException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        Map<String, List<String>> query = ShopBackend.parseQuery(exchange.getRequestURI().getRawQuery());
        String root = "http://" + StubServer.HOST + ":" + exchange.getLocalAddress().getPort() + "/";
        if ("GET".equalsIgnoreCase(method)) {
            if (path.equals("settings")) {
                return ShopBackend.json(new JSONObject().put("settings", data.getJSONObject("settings")));
            } else if (path.equals("state")) {
                return state(ShopBackend.param(query, "device"));
            } else if (path.startsWith("forms/")) {
                return form(path.substring("forms/".length()));
            } else if (path.startsWith("menus/")) {
                return menu(path.substring("menus/".length()), root);
            } else if (path.startsWith("pages/")) {
                return page(path.substring("pages/".length()));
            } else if (path.equals("my-account")) {
                return myAccount(ShopBackend.param(query, "device"), root);
            } else if (path.equals("page")) {
                return accountPage(ShopBackend.param(query, "device"));
            } else if (path.equals("contact")) {
                return ShopBackend.json(new JSONObject().put("contact", data.getJSONObject("contact")));
            } else if (path.equals("addresses")) {
                return addressList(ShopBackend.param(query, "device"));
            } else if (path.equals("places/countries")) {
                return countries();
            } else if (path.equals("places/states")) {
                return states(ShopBackend.param(query, "country"));
            } else if (path.equals("places/cities")) {
                return cities(ShopBackend.param(query, "country"), ShopBackend.param(query, "state"));
            } else if (path.equals("pincode")) {
                return pincode(ShopBackend.param(query, "pincode"), ShopBackend.param(query, "country"), ShopBackend.param(query, "state"),
                        ShopBackend.param(query, "city"));
            }
        } else if ("POST".equalsIgnoreCase(method)) {
            JSONObject body = ShopBackend.readJson(exchange);
            if (body == null || body.optString("device").trim().isEmpty()) {
                return ShopBackend.error(400, "A JSON body with device is required");
            }
            String device = body.getString("device").trim();
            if (path.equals("login")) {
                return login(device, body.optString("email").trim(), body.optString("password"));
            } else if (path.equals("register")) {
                return register(device, body.optJSONObject("fields"), false);
            } else if (path.equals("guest")) {
                return register(device, body.optJSONObject("fields"), true);
            } else if (path.equals("logout")) {
                return logout(device);
            } else if (path.equals("addresses")) {
                return saveAddress(device, null, body.optJSONObject("address"));
            } else if (path.equals("addresses/update")) {
                JSONObject old = body.optJSONObject("old");
                return old == null ? ShopBackend.error(400, "The address as it was is required")
                        : saveAddress(device, old, body.optJSONObject("address"));
            } else if (path.equals("addresses/select")) {
                return selectAddress(device, body.optJSONObject("address"));
            }
        }
        return ShopBackend.error(404, "No such endpoint: " + method + " " + exchange.getRequestURI().getPath());
    }

    // ---- customers and sessions ----

    private synchronized ShopBackend.Reply state(String device) throws JSONException {
        if (device.isEmpty()) {
            return ShopBackend.error(400, "device is required");
        }
        String email = sessions.get(device);
        JSONObject customer = email == null ? null : customers.get(email);
        return ShopBackend.json(new JSONObject().put("device", device).put("logged_in", customer != null)
                .put("guest", customer != null && customer.optBoolean("guest"))
                .put("customer", customer == null ? JSONObject.NULL : publicCustomer(customer)));
    }

    private ShopBackend.Reply form(String name) throws JSONException {
        JSONArray fields = data.getJSONObject("forms").optJSONArray(name);
        return fields == null ? ShopBackend.error(404, "No form " + name)
                : ShopBackend.json(new JSONObject().put("form", name).put("fields", fields));
    }

    private synchronized ShopBackend.Reply login(String device, String email, String password) throws JSONException {
        if (email.isEmpty() || password.isEmpty()) {
            return ShopBackend.error(400, "Email and password are required.");
        }
        JSONObject customer = customers.get(email.toLowerCase(Locale.US));
        if (customer == null || customer.optBoolean("guest") || !customer.getString("password").equals(password)) {
            return ShopBackend.error(401, "Wrong email or password.");
        }
        // A login here only maps the device id to the email. The Shopify Storefront API instead
        // returns a customer access token, which the app then sends with later calls.
        sessions.put(device, customer.getString("email").toLowerCase(Locale.US));
        return ShopBackend.json(new JSONObject().put("logged_in", true).put("customer", publicCustomer(customer)));
    }

    /**
     * Registers a customer (or a guest) from the form's values: the form's required fields must be
     * filled, the email must look like one and, for a customer, be new and have a password of the
     * data file's length. The device is logged in as that customer.
     */
    private synchronized ShopBackend.Reply register(String device, JSONObject values, boolean guest) throws JSONException {
        if (values == null) {
            return ShopBackend.error(400, "The form's values are required");
        }
        JSONArray fields = data.getJSONObject("forms").getJSONArray(guest ? "guest_login" : "register");
        JSONObject customer = new JSONObject().put("guest", guest);
        for (int i = 0; i < fields.length(); i++) {
            JSONObject field = fields.getJSONObject(i);
            String value = values.optString(field.getString("name")).trim();
            if (value.isEmpty() && field.optBoolean("required", true)) {
                return ShopBackend.error(400, field.optString("label", field.getString("name")) + " is required.");
            }
            customer.put(field.getString("name"), value);
        }
        String email = customer.optString("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return ShopBackend.error(400, "Please enter a valid email address.");
        }
        String key = email.toLowerCase(Locale.US);
        JSONObject known = customers.get(key);
        if (guest) {
            if (known != null && !known.optBoolean("guest")) {
                return ShopBackend.error(409, "This email has an account. Please log in.");
            }
        } else {
            if (known != null && !known.optBoolean("guest")) {
                return ShopBackend.error(409, "An account with this email already exists.");
            }
            if (customer.optString("password").length() < data.optInt("password_min_length", 1)) {
                return ShopBackend.error(400, "The password must have at least " + data.optInt("password_min_length", 1)
                        + " characters.");
            }
        }
        customers.put(key, customer);
        sessions.put(device, key);
        return ShopBackend.json(new JSONObject().put("logged_in", true).put("customer", publicCustomer(customer)));
    }

    private synchronized ShopBackend.Reply logout(String device) throws JSONException {
        boolean wasLoggedIn = sessions.remove(device) != null;
        selected.remove(device);
        return ShopBackend.json(new JSONObject().put("logged_in", false).put("was_logged_in", wasLoggedIn));
    }

    private static JSONObject publicCustomer(JSONObject customer) throws JSONException {
        JSONObject json = new JSONObject(customer.toString());
        json.remove("password");
        return json;
    }

    // ---- menus, pages, my account ----

    /**
     * GET menus/<info|more>: the menu's items, a page named by handle given as its address.
     */
    private ShopBackend.Reply menu(String name, String root) throws JSONException, UnsupportedEncodingException {
        JSONArray items = data.getJSONObject("menus").optJSONArray(name);
        if (items == null) {
            return ShopBackend.error(404, "No menu " + name);
        }
        JSONArray result = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = new JSONObject(items.getJSONObject(i).toString());
            String handle = (String) item.remove("page");
            if (handle != null) {
                if (findPage(handle) == null) {
                    continue;
                }
                item.put("url", root + "shop/account/pages/" + URLEncoder.encode(handle, "UTF-8"));
            }
            result.put(item);
        }
        return ShopBackend.json(new JSONObject().put("menu", name).put("items", result));
    }

    private JSONObject findPage(String handle) throws JSONException {
        JSONArray pages = data.getJSONArray("pages");
        for (int i = 0; i < pages.length(); i++) {
            if (pages.getJSONObject(i).getString("handle").equals(handle)) {
                return pages.getJSONObject(i);
            }
        }
        return null;
    }

    private ShopBackend.Reply page(String handle) throws JSONException, UnsupportedEncodingException {
        JSONObject page = findPage(handle);
        return page == null ? ShopBackend.error(404, "No page " + handle)
                : ShopBackend.html(200, page.getString("title"), page.getString("body_html"));
    }

    private ShopBackend.Reply myAccount(String device, String root) throws JSONException, UnsupportedEncodingException {
        if (device.isEmpty()) {
            return ShopBackend.error(400, "device is required");
        }
        boolean available = data.getJSONObject("settings").optBoolean("my_account", true);
        JSONObject json = new JSONObject().put("available", available);
        if (available) {
            json.put("url", root + "shop/account/page?device=" + URLEncoder.encode(device, "UTF-8"));
        }
        return ShopBackend.json(json);
    }

    /**
     * GET page?device= : the my-account page of whoever is logged in on the device.
     */
    private synchronized ShopBackend.Reply accountPage(String device) throws JSONException, UnsupportedEncodingException {
        String email = sessions.get(device);
        JSONObject customer = email == null ? null : customers.get(email);
        StringBuilder body = new StringBuilder();
        if (customer == null) {
            body.append("<p>You are not logged in.</p>");
        } else {
            String name = (customer.optString("first_name") + " " + customer.optString("last_name")).trim();
            body.append("<p>Signed in as ").append(ShopBackend.escape(name.isEmpty() ? customer.getString("email") : name))
                    .append(" (").append(ShopBackend.escape(customer.getString("email"))).append(")")
                    .append(customer.optBoolean("guest") ? " as a guest" : "").append(".</p>");
            body.append("<p>Saved addresses: ").append(addressesOf(device).size()).append("</p>");
            JSONObject delivery = selected.get(device);
            if (delivery != null) {
                body.append("<p>Delivering to ").append(ShopBackend.escape(delivery.getString("name"))).append(", ")
                        .append(ShopBackend.escape(delivery.getString("city"))).append(" - ").append(ShopBackend.escape(delivery.getString("zip")))
                        .append("</p>");
            }
        }
        return ShopBackend.html(200, "My account", body.toString());
    }

    // ---- addresses ----

    private List<JSONObject> addressesOf(String device) {
        String email = sessions.get(device);
        // The "customer:" and "device:" prefixes keep the two kinds of owner apart in one map, so
        // a device id can never collide with an email. The addresses a device saved before logging
        // in are not moved to the customer.
        String owner = email != null ? "customer:" + email : "device:" + device;
        List<JSONObject> list = addresses.get(owner);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            addresses.put(owner, list);
        }
        return list;
    }

    private synchronized ShopBackend.Reply addressList(String device) throws JSONException {
        if (device.isEmpty()) {
            return ShopBackend.error(400, "device is required");
        }
        return ShopBackend.json(addressesJson(device));
    }

    private JSONObject addressesJson(String device) throws JSONException {
        List<JSONObject> list = addressesOf(device);
        JSONArray items = new JSONArray();
        int chosen = -1;
        for (int i = 0; i < list.size(); i++) {
            items.put(list.get(i));
            if (sameAddress(list.get(i), selected.get(device))) {
                chosen = i;
            }
        }
        return new JSONObject().put("addresses", items).put("selected", chosen);
    }

    /**
     * POST addresses (add) and addresses/update (old replaced): every field filled, the place one
     * the shop knows, the pincode one it delivers to, and no second copy of an address.
     */
    private synchronized ShopBackend.Reply saveAddress(String device, JSONObject old, JSONObject given) throws JSONException {
        JSONObject address = cleanAddress(given);
        if (address == null) {
            return ShopBackend.error(400, "Name, mobile, address, pincode, country, state and city are all required.");
        }
        if (address.getString("mobile").replaceAll("[^0-9]", "").length() < 7) {
            return ShopBackend.error(400, "Please enter a valid mobile number.");
        }
        String refused = deliveryRefusal(address.getString("zip"), address.getString("country"),
                address.getString("state"), address.getString("city"));
        if (refused != null) {
            return ShopBackend.error(422, refused);
        }
        List<JSONObject> list = addressesOf(device);
        int position = -1;
        if (old != null) {
            position = indexOf(list, old);
            if (position < 0) {
                return ShopBackend.error(404, "The address to update is not one of yours.");
            }
        }
        int copy = indexOf(list, address);
        if (copy >= 0 && copy != position) {
            return ShopBackend.error(409, "This address is already saved.");
        }
        String message;
        if (position >= 0) {
            if (sameAddress(list.get(position), selected.get(device))) {
                selected.put(device, address);
            }
            list.set(position, address);
            message = "Address updated.";
        } else {
            list.add(address);
            message = "Address saved.";
        }
        return ShopBackend.json(addressesJson(device).put("address", address).put("message", message));
    }

    /**
     * POST addresses/select: one of the device's addresses becomes the delivery address, if the shop
     * delivers to its pincode.
     */
    private synchronized ShopBackend.Reply selectAddress(String device, JSONObject given) throws JSONException {
        JSONObject address = cleanAddress(given);
        int position = address == null ? -1 : indexOf(addressesOf(device), address);
        if (position < 0) {
            return ShopBackend.error(404, "Please choose one of your saved addresses.");
        }
        String refused = deliveryRefusal(address.getString("zip"), address.getString("country"),
                address.getString("state"), address.getString("city"));
        if (refused != null) {
            return ShopBackend.error(422, refused);
        }
        selected.put(device, addressesOf(device).get(position));
        return ShopBackend.json(addressesJson(device).put("message", "Delivering to " + address.getString("name")
                + ", " + address.getString("city") + " - " + address.getString("zip") + "."));
    }

    /** The address with only its fields, trimmed; null when one is missing. */
    private static JSONObject cleanAddress(JSONObject given) throws JSONException {
        if (given == null) {
            return null;
        }
        JSONObject address = new JSONObject();
        for (String field : ADDRESS_FIELDS) {
            String value = given.optString(field).trim();
            if (value.isEmpty()) {
                return null;
            }
            address.put(field, value);
        }
        return address;
    }

    private static int indexOf(List<JSONObject> list, JSONObject address) {
        for (int i = 0; i < list.size(); i++) {
            if (sameAddress(list.get(i), address)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean sameAddress(JSONObject a, JSONObject b) {
        if (a == null || b == null) {
            return false;
        }
        for (String field : ADDRESS_FIELDS) {
            if (!a.optString(field).trim().equalsIgnoreCase(b.optString(field).trim())) {
                return false;
            }
        }
        return true;
    }

    // ---- places and pincodes ----

    private ShopBackend.Reply countries() throws JSONException {
        JSONArray names = new JSONArray();
        JSONArray places = data.getJSONArray("places");
        for (int i = 0; i < places.length(); i++) {
            names.put(places.getJSONObject(i).getString("name"));
        }
        return ShopBackend.json(new JSONObject().put("countries", names));
    }

    private ShopBackend.Reply states(String country) throws JSONException {
        JSONObject place = named(data.getJSONArray("places"), country);
        if (place == null) {
            return ShopBackend.error(404, "We do not deliver to " + country + ".");
        }
        return ShopBackend.json(new JSONObject().put("country", place.getString("name"))
                .put("states", names(place.getJSONArray("states"))));
    }

    /**
     * GET places/cities?state=[&country=]: the state's cities; without a country, the state of that
     * name in any country.
     */
    private ShopBackend.Reply cities(String country, String state) throws JSONException {
        JSONArray places = data.getJSONArray("places");
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            if (!country.isEmpty() && !place.getString("name").equalsIgnoreCase(country)) {
                continue;
            }
            JSONObject found = named(place.getJSONArray("states"), state);
            if (found != null) {
                return ShopBackend.json(new JSONObject().put("country", place.getString("name"))
                        .put("state", found.getString("name")).put("cities", names(found.getJSONArray("cities"))));
            }
        }
        return ShopBackend.error(404, "We do not deliver to " + state + ".");
    }

    /**
     * GET pincode?pincode=&country=[&state=&city=]: whether the shop delivers to the pincode, and
     * where.
     */
    private ShopBackend.Reply pincode(String pincode, String country, String state, String city) throws JSONException {
        if (pincode.isEmpty()) {
            return ShopBackend.error(400, "pincode is required");
        }
        String refused = deliveryRefusal(pincode, country, state, city);
        if (refused != null) {
            return ShopBackend.error(422, refused);
        }
        JSONObject served = servedCity(pincode, country, state, city);
        return ShopBackend.json(new JSONObject().put("served", true).put("pincode", pincode)
                .put("city", served.getString("name"))
                .put("message", "We deliver to " + pincode + " (" + served.getString("name") + ")."));
    }

    /** Why the shop does not deliver there, or null when it does; empty state and city match any. */
    private String deliveryRefusal(String pincode, String country, String state, String city) throws JSONException {
        JSONObject place = named(data.getJSONArray("places"), country);
        if (place == null) {
            return "We do not deliver to " + (country.isEmpty() ? "this country" : country) + ".";
        }
        if (!pincode.matches("[0-9]{" + place.getInt("pincode_length") + "}")) {
            return "A pincode in " + place.getString("name") + " has " + place.getInt("pincode_length") + " digits.";
        }
        if (!state.isEmpty() && named(place.getJSONArray("states"), state) == null) {
            return state + " is not a state of " + place.getString("name") + " we deliver to.";
        }
        if (!city.isEmpty() && !state.isEmpty()
                && named(named(place.getJSONArray("states"), state).getJSONArray("cities"), city) == null) {
            return city + " is not a city of " + state + " we deliver to.";
        }
        return servedCity(pincode, country, state, city) == null ? "We do not deliver to " + pincode + "." : null;
    }

    private JSONObject servedCity(String pincode, String country, String state, String city) throws JSONException {
        JSONObject place = named(data.getJSONArray("places"), country);
        JSONArray states = place.getJSONArray("states");
        for (int i = 0; i < states.length(); i++) {
            JSONObject stateEntry = states.getJSONObject(i);
            if (!state.isEmpty() && !stateEntry.getString("name").equalsIgnoreCase(state)) {
                continue;
            }
            JSONArray cities = stateEntry.getJSONArray("cities");
            for (int j = 0; j < cities.length(); j++) {
                JSONObject town = cities.getJSONObject(j);
                if ((city.isEmpty() || town.getString("name").equalsIgnoreCase(city))
                        && pincode.startsWith(town.getString("prefix"))) {
                    return town;
                }
            }
        }
        return null;
    }

    private static JSONObject named(JSONArray list, String name) throws JSONException {
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.getJSONObject(i).getString("name").equalsIgnoreCase(name.trim())) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONArray names(JSONArray list) throws JSONException {
        JSONArray names = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            names.put(list.getJSONObject(i).getString("name"));
        }
        return names;
    }
}
