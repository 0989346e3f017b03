// Stand-in for the store's Shopify back end (not the real service), part of the in-process stub
// server: carts per device, order charges, coupons, stock checks, payment modes, checkout with its callback, orders and their status.
// Checkout settings, coupons and payment modes come from stubs/checkout.json (or the file the system
// property "shop.checkout" names); products, prices, shipping charges and stock from the catalogue.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ShopCart {

    static final String CHECKOUT_PROPERTY = "shop.checkout";
    static final String DEFAULT_CHECKOUT = "stubs/checkout.json";
    static final String CART = "/shop/cart/";
    static final String CHECKOUT = "/shop/checkout/";

    private final ShopBackend shop;
    private final ShopAccounts accounts;
    private final String root;
    private final JSONObject data;
    private final SecureRandom random = new SecureRandom();

    /** Device id to its cart lines, in the order they were added. */
    private final Map<String, List<Line>> carts = new LinkedHashMap<String, List<Line>>();
    /** Device id to the coupon code applied to its cart. */
    private final Map<String, String> coupons = new LinkedHashMap<String, String>();
    /** Orders by token, in the order they were placed. */
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    /**
     * Orders and their numbers live only in this object's memory, so each new ShopCart starts
     * again at #1001, whereas a Shopify store keeps its orders and does not give the same order
     * number twice.
     */
    private int nextOrderId = 1001;

    private ShopCart(ShopBackend shop, ShopAccounts accounts, String root, JSONObject data) {
        this.shop = shop;
        this.accounts = accounts;
        this.root = root;
        this.data = data;
    }

    static ShopCart register(HttpServer server, ShopBackend shop, ShopAccounts accounts) throws IOException {
        String path = System.getProperty(CHECKOUT_PROPERTY, DEFAULT_CHECKOUT);
        JSONObject data;
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
        } catch (JSONException e) {
            throw new IOException("Bad checkout data " + path + ": " + e.getMessage(), e);
        }
        String root = "http://" + StubServer.HOST + ":" + server.getAddress().getPort() + "/";
        final ShopCart cart = new ShopCart(shop, accounts, root, data);
        server.createContext(CART, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                cart.serve(exchange, true);
            }
        });
        server.createContext(CHECKOUT, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                cart.serve(exchange, false);
            }
        });
        return cart;
    }

    private void serve(HttpExchange exchange, boolean cart) throws IOException {
        ShopBackend.Reply reply;
        try {
            synchronized (this) {
                reply = cart ? routeCart(exchange) : routeCheckout(exchange);
            }
        } catch (Refusal e) {
            reply = ShopBackend.error(e.status, e.getMessage());
        } catch (Exception e) {
            reply = ShopBackend.error(500, "Server error: " + e);
        }
        if (reply.status == 303) {
            exchange.getResponseHeaders().set("Location", new String(reply.body, "UTF-8"));
            exchange.sendResponseHeaders(303, -1);
            exchange.close();
            return;
        }
        ShopBackend.send(exchange, reply);
    }

    private static String[] parts(HttpExchange exchange, String prefix) {
        String[] parts = exchange.getRequestURI().getRawPath().substring(prefix.length()).split("/");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = ShopBackend.decode(parts[i]);
        }
        return parts;
    }

    // ---- /shop/cart/{device}[/action] ----

    /**
     * GET {device}: the cart. POST {device}/add {product_id, variant_id, quantity}, update
     * {variant_id, quantity}, remove {variant_id}, clear, coupon {code}, coupon/remove, validate.
     */
    private ShopBackend.Reply routeCart(HttpExchange exchange) throws Exception {
        String[] parts = parts(exchange, CART);
        String method = exchange.getRequestMethod();
        String device = parts[0];
        if (device.isEmpty()) {
            throw new Refusal(400, "A device id is required");
        }
        String action = parts.length > 1 ? parts[1] + (parts.length > 2 ? "/" + parts[2] : "") : "";
        if (action.isEmpty() && method.equalsIgnoreCase("GET")) {
            return ShopBackend.json(cartJson(device));
        }
        if (!method.equalsIgnoreCase("POST")) {
            throw new Refusal(404, "No such endpoint: " + method + " " + exchange.getRequestURI().getPath());
        }
        JSONObject body = ShopBackend.readJson(exchange);
        body = body != null ? body : new JSONObject();
        if (action.equals("add")) {
            return add(device, body);
        } else if (action.equals("update")) {
            return update(device, body);
        } else if (action.equals("remove")) {
            Line line = line(device, body.optString("variant_id"));
            cart(device).remove(line);
            return ShopBackend.json(cartJson(device).put("message", line.title() + " was removed from your cart."));
        } else if (action.equals("clear")) {
            carts.remove(device);
            coupons.remove(device);
            return ShopBackend.json(cartJson(device));
        } else if (action.equals("coupon")) {
            return applyCoupon(device, body.optString("code").trim());
        } else if (action.equals("coupon/remove")) {
            String code = coupons.remove(device);
            if (code == null) {
                throw new Refusal(404, "No coupon is applied to the cart.");
            }
            return ShopBackend.json(cartJson(device).put("message", "Coupon " + code + " was removed."));
        } else if (action.equals("validate")) {
            return ShopBackend.json(validate(device));
        }
        throw new Refusal(404, "No such endpoint: POST " + exchange.getRequestURI().getPath());
    }

    private List<Line> cart(String device) {
        List<Line> lines = carts.get(device);
        if (lines == null) {
            lines = new ArrayList<Line>();
            carts.put(device, lines);
        }
        return lines;
    }

    private Line line(String device, String variantId) throws Refusal {
        for (Line line : cart(device)) {
            if (line.variantId.equals(variantId)) {
                return line;
            }
        }
        throw new Refusal(404, "Variant " + variantId + " is not in the cart.");
    }

    private ShopBackend.Reply add(String device, JSONObject body) throws Exception {
        String productId = body.optString("product_id");
        String variantId = body.optString("variant_id");
        int quantity = body.optInt("quantity", 1);
        if (quantity < 1) {
            throw new Refusal(400, "The quantity must be 1 or more.");
        }
        Line line = new Line(productId, variantId, 0);
        line.check();
        Line held = null;
        for (Line cartLine : cart(device)) {
            if (cartLine.variantId.equals(variantId)) {
                held = cartLine;
            }
        }
        int wanted = quantity + (held != null ? held.quantity : 0);
        line.checkStock(wanted);
        if (held == null) {
            held = line;
            cart(device).add(held);
        }
        held.quantity = wanted;
        return ShopBackend.json(cartJson(device).put("line", held.json())
                .put("message", held.title() + " was added to your cart."));
    }

    private ShopBackend.Reply update(String device, JSONObject body) throws Exception {
        Line line = line(device, body.optString("variant_id"));
        int quantity = body.optInt("quantity", 0);
        if (quantity < 1) {
            throw new Refusal(400, "The quantity must be 1 or more.");
        }
        line.checkStock(quantity);
        line.quantity = quantity;
        return ShopBackend.json(cartJson(device).put("line", line.json())
                .put("message", "The quantity of " + line.title() + " is now " + quantity + "."));
    }

    private ShopBackend.Reply applyCoupon(String device, String code) throws Exception {
        if (!data.getJSONObject("checkout").optBoolean("coupons")) {
            throw new Refusal(403, "This shop takes no coupons.");
        }
        if (code.isEmpty()) {
            throw new Refusal(400, "Enter a coupon code.");
        }
        Charges charges = charges(cart(device), code);
        if (!charges.couponApplies) {
            throw new Refusal(422, charges.couponMessage);
        }
        coupons.put(device, charges.couponCode);
        return ShopBackend.json(cartJson(device));
    }

    /**
     * Brings the cart in line with the stock: a line of a sold-out or vanished variant is removed,
     * a larger quantity than the stock is lowered to it. Each changed line says what changed.
     */
    private JSONObject validate(String device) throws Exception {
        JSONArray items = new JSONArray();
        boolean valid = true;
        for (Line line : new ArrayList<Line>(cart(device))) {
            JSONArray changes = new JSONArray();
            JSONObject variant = line.variant();
            if (variant == null) {
                cart(device).remove(line);
                changes.put("Item " + line.variantId + " is no longer sold and was removed from your cart.");
            } else {
                int stock = stock(variant);
                if (stock == 0) {
                    cart(device).remove(line);
                    changes.put(line.title() + " is sold out and was removed from your cart.");
                } else if (stock > 0 && line.quantity > stock) {
                    changes.put("Only " + stock + " of " + line.title() + " left: the quantity went from "
                            + line.quantity + " to " + stock + ".");
                    line.quantity = stock;
                }
            }
            valid &= changes.length() == 0;
            JSONObject item = variant != null ? line.json() : new JSONObject().put("variant_id", line.variantId)
                    .put("product_id", line.productId).put("quantity", 0);
            if (variant != null && !cart(device).contains(line)) {
                item.put("quantity", 0);
            }
            items.put(item.put("changes", changes));
        }
        if (cart(device).isEmpty()) {
            valid = false;
        }
        return new JSONObject().put("valid", valid).put("items", items).put("cart", cartJson(device));
    }

    /** Units of the variant in stock; -1 when the shop does not count them. */
    private static int stock(JSONObject variant) {
        return variant.optBoolean("inventory_management") ? Math.max(0, variant.optInt("inventory_quantity")) : -1;
    }

    private JSONObject cartJson(String device) throws Exception {
        List<Line> lines = cart(device);
        JSONArray items = new JSONArray();
        int count = 0;
        for (Line line : lines) {
            items.put(line.json());
            count += line.quantity;
        }
        Charges charges = charges(lines, coupons.get(device));
        JSONObject json = new JSONObject().put("device", device).put("items", items).put("count", count)
                .put("charges", charges.json()).put("subtotal", charges.subtotal).put("total", charges.total());
        if (charges.couponCode != null) {
            json.put("coupon", charges.couponJson());
        }
        return json;
    }

    // ---- charges and coupons ----

    private JSONObject findCoupon(String code) throws JSONException {
        JSONArray list = data.optJSONArray("coupons");
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.getJSONObject(i).getString("code").equalsIgnoreCase(code)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * The charges of the lines: their subtotal, shipping (each unit's shipping charge, where the
     * variant is shipped) and the coupon's discount, when the coupon applies to the lines.
     */
    private Charges charges(List<Line> lines, String code) throws Exception {
        Charges charges = new Charges();
        for (Line line : lines) {
            JSONObject variant = line.variant();
            if (variant != null) {
                charges.subtotal += variant.getDouble("price") * line.quantity;
                if (variant.optBoolean("requires_shipping", true)) {
                    charges.shipping += variant.optDouble("shipping_charge", 0) * line.quantity;
                }
            }
        }
        if (code == null) {
            return charges;
        }
        JSONObject coupon = findCoupon(code);
        charges.couponCode = coupon != null ? coupon.getString("code") : code.toUpperCase(Locale.US);
        if (coupon == null) {
            return charges.refuse("The coupon " + code + " is not valid.");
        }
        if (coupon.optBoolean("expired")) {
            return charges.refuse("The coupon " + charges.couponCode + " has expired.");
        }
        if (lines.isEmpty()) {
            return charges.refuse("Add items to your cart before applying a coupon.");
        }
        double minimum = coupon.optDouble("min_subtotal", 0);
        if (charges.subtotal < minimum) {
            return charges.refuse(String.format(Locale.US, "The coupon %s needs an order of at least %.2f.",
                    charges.couponCode, minimum));
        }
        JSONArray products = coupon.optJSONArray("products");
        List<String> applied = new ArrayList<String>();
        List<String> refused = new ArrayList<String>();
        double eligible = 0;
        double eligibleShipping = 0;
        for (Line line : lines) {
            JSONObject variant = line.variant();
            boolean fits = products == null;
            for (int i = 0; products != null && i < products.length(); i++) {
                fits |= products.getString(i).equals(line.productId);
            }
            if (variant == null) {
                continue;
            }
            (fits ? applied : refused).add(line.title());
            if (fits) {
                eligible += variant.getDouble("price") * line.quantity;
                if (variant.optBoolean("requires_shipping", true)) {
                    eligibleShipping += variant.optDouble("shipping_charge", 0) * line.quantity;
                }
            }
        }
        if (applied.isEmpty()) {
            return charges.refuse("The coupon " + charges.couponCode + " is not valid for the items in your cart.");
        }
        String kind = coupon.optString("kind");
        if (kind.equals("percent")) {
            charges.discount = Math.round(eligible * coupon.getDouble("value")) / 100.0;
        } else if (kind.equals("fixed")) {
            charges.discount = Math.min(eligible, coupon.getDouble("value"));
        } else if (kind.equals("free_shipping")) {
            charges.shipping -= eligibleShipping;
        }
        charges.couponApplies = true;
        charges.couponTitle = coupon.optString("title");
        charges.couponStatus = refused.isEmpty() ? "success" : "partial_success";
        charges.couponMessage = "The coupon " + charges.couponCode + " was applied: " + charges.couponTitle + ".";
        charges.appliedTo = "Applied to " + join(applied) + ".";
        charges.refusedFor = refused.isEmpty() ? "" : "Not valid for " + join(refused) + ".";
        return charges;
    }

    private static String join(List<String> names) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            text.append(i == 0 ? "" : i == names.size() - 1 ? " and " : ", ").append(names.get(i));
        }
        return text.toString();
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    // ---- /shop/checkout/ ----

    /**
     * GET settings, payment-modes; device/{device} (what checkout the device is at),
     * device/{device}/orders (GET its orders, POST places one from the cart), POST
     * device/{device}/web (the checkout page of a web checkout), GET device/{device}/status?url=
     * (an order's status from its callback address, else the device's last order); the checkout
     * pages: GET pay/{token}, POST pay/{token} and cancel/{token} (answered with the callback
     * address done/{token}), GET done/{token}, track/{token}.
     */
    private ShopBackend.Reply routeCheckout(HttpExchange exchange) throws Exception {
        String[] parts = parts(exchange, CHECKOUT);
        boolean get = exchange.getRequestMethod().equalsIgnoreCase("GET");
        boolean post = exchange.getRequestMethod().equalsIgnoreCase("POST");
        String first = parts[0];
        if (parts.length == 1 && get && first.equals("settings")) {
            JSONObject checkout = data.getJSONObject("checkout");
            return ShopBackend.json(new JSONObject().put("settings", new JSONObject()
                    .put("mode", checkout.optString("mode", "native"))
                    .put("coupons", checkout.optBoolean("coupons"))
                    .put("back_press", checkout.optBoolean("back_press", true))
                    .put("callback_urls", new JSONArray().put(root + "shop/checkout/done/"))));
        } else if (parts.length == 1 && get && first.equals("payment-modes")) {
            return ShopBackend.json(new JSONObject().put("payment_modes", data.getJSONArray("payment_modes")));
        } else if (parts.length >= 2 && first.equals("device")) {
            String device = parts[1];
            String action = parts.length > 2 ? parts[2] : "";
            if (action.isEmpty() && get) {
                return ShopBackend.json(deviceState(device));
            } else if (action.equals("orders") && get) {
                JSONArray list = new JSONArray();
                for (Order order : orders.values()) {
                    if (order.device.equals(device)) {
                        list.put(order.json());
                    }
                }
                return ShopBackend.json(new JSONObject().put("orders", list));
            } else if (action.equals("orders") && post) {
                JSONObject body = ShopBackend.readJson(exchange);
                Order order = place(device, body != null ? body : new JSONObject());
                return ShopBackend.json(new JSONObject().put("order", order.json()));
            } else if (action.equals("web") && post) {
                return ShopBackend.json(new JSONObject().put("url", webCheckout(device).payUrl()));
            } else if (action.equals("status") && get) {
                String url = param(exchange, "url");
                Order order = url.isEmpty() ? lastOrder(device) : orderFromCallback(url);
                if (order == null) {
                    throw new Refusal(404, url.isEmpty() ? "No order was placed on this device." : "No order at " + url);
                }
                return ShopBackend.json(order.status());
            }
        } else if (parts.length == 2) {
            Order order = orders.get(parts[1]);
            if (order == null) {
                throw new Refusal(404, "No order " + parts[1]);
            }
            if (first.equals("pay") && get) {
                return payPage(order);
            } else if (first.equals("pay") && post) {
                String email = formField(exchange, "email");
                if (order.state.equals("pending")) {
                    if (email.isEmpty() && order.customer == null) {
                        return ShopBackend.html(400, "Checkout", "<p>An email address is needed to pay.</p>");
                    }
                    // Any posted email marks a pending order paid without taking a payment, unlike
                    // a Shopify checkout, where an order counts as paid only once its payment has
                    // been taken.
                    order.state = "paid";
                    if (order.customer == null) {
                        order.customer = email;
                    }
                }
                return new ShopBackend.Reply(303, "text/plain", order.doneUrl().getBytes("UTF-8"));
            } else if (first.equals("cancel") && post) {
                if (order.state.equals("pending")) {
                    order.state = "cancelled";
                    order.restock();
                }
                return new ShopBackend.Reply(303, "text/plain", order.doneUrl().getBytes("UTF-8"));
            } else if (first.equals("done") && get) {
                JSONObject status = order.status();
                return ShopBackend.html(200, status.getString("title"), "<p>" + ShopBackend.escape(status.getString("message")) + "</p>");
            } else if (first.equals("track") && get) {
                return trackPage(order);
            }
        }
        throw new Refusal(404, "No such endpoint: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
    }

    private JSONObject deviceState(String device) throws Exception {
        JSONObject checkout = data.getJSONObject("checkout");
        String customer = accounts.customerEmailOf(device);
        int count = 0;
        for (Line line : cart(device)) {
            count += line.quantity;
        }
        JSONObject state = new JSONObject().put("mode", checkout.optString("mode", "native"))
                .put("logged_in", customer != null).put("cart_count", count);
        if (customer != null) {
            state.put("customer", customer);
        }
        Order last = lastOrder(device);
        if (last != null) {
            state.put("last_order", last.json());
        }
        return state;
    }

    private Order lastOrder(String device) {
        Order last = null;
        for (Order order : orders.values()) {
            if (order.device.equals(device)) {
                last = order;
            }
        }
        return last;
    }

    private Order orderFromCallback(String url) {
        int at = url.indexOf("/shop/checkout/done/");
        if (at < 0) {
            return null;
        }
        String token = url.substring(at + "/shop/checkout/done/".length()).split("[/?#]")[0];
        return orders.get(token);
    }

    private JSONObject paymentMode(String name) throws JSONException {
        JSONArray modes = data.getJSONArray("payment_modes");
        for (int i = 0; i < modes.length(); i++) {
            JSONObject mode = modes.getJSONObject(i);
            if (mode.getString("id").equalsIgnoreCase(name) || mode.getString("name").equalsIgnoreCase(name)) {
                return mode;
            }
        }
        return null;
    }

    /**
     * Places an order of the device's cart with the payment mode the body names ("payment", its id
     * or name), delivered to the body's "address", else to the device's chosen address. The cart
     * must be in stock; the stock is taken.
     */
    private Order place(String device, JSONObject body) throws Exception {
        JSONObject mode = paymentMode(body.optString("payment"));
        if (mode == null) {
            throw new Refusal(400, "Choose one of the shop's payment modes.");
        }
        List<Line> lines = cart(device);
        if (lines.isEmpty()) {
            throw new Refusal(400, "Your cart is empty.");
        }
        for (Line line : lines) {
            line.checkStock(line.quantity);
        }
        Charges charges = charges(lines, coupons.get(device));
        Order order = new Order();
        order.id = nextOrderId++;
        byte[] bytes = new byte[12];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        order.token = token.toString();
        order.device = device;
        order.customer = accounts.customerEmailOf(device);
        order.address = body.has("address") ? body.optJSONObject("address") : accounts.selectedAddress(device);
        order.payment = mode;
        for (Line line : lines) {
            order.lines.add(new Line(line.productId, line.variantId, line.quantity));
        }
        order.charges = charges.json();
        order.total = charges.total();
        String viewType = mode.optString("view_type");
        order.state = viewType.equals("webview") ? "pending" : viewType.equals("bank_deposit") ? "awaiting_deposit" : "placed";
        order.takeStock();
        orders.put(order.token, order);
        return order;
    }

    /** The device's order waiting for payment on the web, else a new one of its cart. */
    private Order webCheckout(String device) throws Exception {
        Order last = lastOrder(device);
        if (last != null && last.state.equals("pending")) {
            return last;
        }
        JSONArray modes = data.getJSONArray("payment_modes");
        for (int i = 0; i < modes.length(); i++) {
            if (modes.getJSONObject(i).optString("view_type").equals("webview")) {
                return place(device, new JSONObject().put("payment", modes.getJSONObject(i).getString("id")));
            }
        }
        throw new Refusal(400, "This shop has no web checkout.");
    }

    private ShopBackend.Reply payPage(Order order) throws Exception {
        StringBuilder body = new StringBuilder(summary(order));
        if (order.state.equals("pending")) {
            body.append("<form method=\"post\" action=\"").append(root).append("shop/checkout/pay/").append(order.token)
                    .append("\"><label>Email <input type=\"email\" name=\"email\" value=\"")
                    .append(ShopBackend.escape(order.customer != null ? order.customer : "")).append("\"></label>")
                    .append("<button type=\"submit\">Pay ").append(money(order.total)).append("</button></form>")
                    .append("<form method=\"post\" action=\"").append(root).append("shop/checkout/cancel/")
                    .append(order.token).append("\"><button type=\"submit\">Cancel payment</button></form>");
        } else {
            body.append("<p><a href=\"").append(order.doneUrl()).append("\">Order status</a></p>");
        }
        return ShopBackend.html(200, "Checkout: order #" + order.id, body.toString());
    }

    private ShopBackend.Reply trackPage(Order order) throws Exception {
        return ShopBackend.html(200, "Order #" + order.id, "<p>Status: " + ShopBackend.escape(order.stateText()) + "</p>" + summary(order));
    }

    private String summary(Order order) throws Exception {
        StringBuilder body = new StringBuilder("<table>");
        for (Line line : order.lines) {
            JSONObject variant = line.variant();
            body.append("<tr><td>").append(ShopBackend.escape(line.title())).append("</td><td>").append(line.quantity)
                    .append("</td><td>").append(variant != null ? money(variant.getDouble("price") * line.quantity) : "")
                    .append("</td></tr>");
        }
        for (int i = 0; i < order.charges.length(); i++) {
            JSONObject charge = order.charges.getJSONObject(i);
            body.append("<tr><th colspan=\"2\">").append(ShopBackend.escape(charge.getString("title"))).append("</th><td>")
                    .append(charge.getBoolean("addition") ? "" : "-").append(money(charge.getDouble("amount")))
                    .append("</td></tr>");
        }
        return body.append("<tr><th colspan=\"2\">Total</th><td>").append(money(order.total))
                .append("</td></tr></table>").toString();
    }

    // ---- helpers ----

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private static String param(HttpExchange exchange, String name) {
        return ShopBackend.param(ShopBackend.parseQuery(exchange.getRequestURI().getRawQuery()), name);
    }

    private static String formField(HttpExchange exchange, String name) throws IOException {
        String form = new String(ShopBackend.read(exchange.getRequestBody()), "UTF-8");
        return ShopBackend.param(ShopBackend.parseQuery(form), name);
    }

    /** A refused request: its status and the message the app shows. */
    private static final class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A cart or order line: a variant of a product and how many of it. */
    private final class Line {
        final String productId;
        final String variantId;
        int quantity;

        Line(String productId, String variantId, int quantity) {
            this.productId = productId;
            this.variantId = variantId;
            this.quantity = quantity;
        }

        JSONObject product() {
            return shop.findProduct(productId);
        }

        JSONObject variant() throws JSONException {
            JSONObject product = product();
            JSONArray variants = product != null ? product.getJSONArray("variants") : new JSONArray();
            for (int i = 0; i < variants.length(); i++) {
                if (variants.getJSONObject(i).getString("id").equals(variantId)) {
                    return variants.getJSONObject(i);
                }
            }
            return null;
        }

        void check() throws Exception {
            if (product() == null) {
                throw new Refusal(404, "No product " + productId);
            }
            if (variant() == null) {
                throw new Refusal(404, "Product " + productId + " has no variant " + variantId);
            }
        }

        /** Refuses a quantity the stock cannot give (the message holds the app's "not enough quantity"). */
        void checkStock(int wanted) throws Exception {
            check();
            int stock = stock(variant());
            if (stock == 0) {
                throw new Refusal(409, title() + " is sold out: not enough quantity in stock.");
            }
            if (stock > 0 && wanted > stock) {
                throw new Refusal(409, "Only " + stock + " of " + title() + " left: not enough quantity in stock.");
            }
        }

        String title() throws JSONException {
            JSONObject product = product();
            JSONObject variant = variant();
            String title = product != null ? product.getString("title") : "Item " + variantId;
            JSONArray values = variant != null ? variant.getJSONArray("options") : new JSONArray();
            StringBuilder options = new StringBuilder();
            for (int i = 0; i < values.length(); i++) {
                if (!values.getString(i).equals("Default Title")) {
                    options.append(options.length() > 0 ? " / " : "").append(values.getString(i));
                }
            }
            return options.length() > 0 ? title + " (" + options + ")" : title;
        }

        JSONObject json() throws Exception {
            JSONObject product = product();
            JSONObject variant = variant();
            JSONObject item = new JSONObject().put("product_id", productId).put("variant_id", variantId)
                    .put("quantity", quantity).put("title", title());
            if (product != null) {
                JSONObject shown = shop.product(product, false);
                item.put("product", shown);
                JSONArray variants = shown.getJSONArray("variants");
                for (int i = 0; i < variants.length(); i++) {
                    if (variants.getJSONObject(i).getString("id").equals(variantId)) {
                        item.put("variant_position", i);
                    }
                }
            }
            if (variant != null) {
                item.put("price", variant.getDouble("price")).put("line_price", round(variant.getDouble("price") * quantity));
                int stock = stock(variant);
                JSONArray messages = new JSONArray();
                if (stock >= 0 && stock < 5) {
                    messages.put(stock == 0 ? "Sold out" : "Only " + stock + " left in stock");
                }
                item.put("messages", messages);
            }
            return item;
        }
    }

    /** The charges of a cart or order, and what its coupon did. */
    private static final class Charges {
        double subtotal;
        double shipping;
        double discount;
        String couponCode;
        boolean couponApplies;
        String couponTitle = "";
        String couponStatus = "status_coupon_fail";
        String couponMessage = "";
        String appliedTo = "";
        String refusedFor = "";

        Charges refuse(String message) {
            couponApplies = false;
            couponStatus = "status_coupon_fail";
            couponMessage = message;
            return this;
        }

        double total() {
            return round(subtotal + shipping - discount);
        }

        JSONArray json() throws JSONException {
            JSONArray rows = new JSONArray()
                    .put(new JSONObject().put("title", "Subtotal").put("amount", round(subtotal)).put("addition", true))
                    .put(new JSONObject().put("title", "Shipping Charges").put("amount", round(shipping)).put("addition", true));
            if (couponApplies && discount > 0) {
                rows.put(new JSONObject().put("title", "Discount (" + couponCode + ")").put("amount", round(discount))
                        .put("addition", false));
            }
            return rows;
        }

        JSONObject couponJson() throws JSONException {
            return new JSONObject().put("code", couponCode).put("applied", couponApplies).put("title", couponTitle)
                    .put("status", couponStatus).put("message", couponMessage).put("success_status", appliedTo)
                    .put("failure_status", refusedFor);
        }
    }

    /** A placed order and its state: pending (web payment), paid, awaiting_deposit, placed or cancelled. */
    private final class Order {
        int id;
        String token;
        String device;
        String customer;
        JSONObject address;
        JSONObject payment;
        final List<Line> lines = new ArrayList<Line>();
        JSONArray charges;
        double total;
        String state;

        String payUrl() {
            return root + "shop/checkout/pay/" + token;
        }

        String doneUrl() {
            return root + "shop/checkout/done/" + token;
        }

        String trackUrl() {
            return root + "shop/checkout/track/" + token;
        }

        void takeStock() throws JSONException {
            for (Line line : lines) {
                JSONObject variant = line.variant();
                if (variant != null && variant.optBoolean("inventory_management")) {
                    variant.put("inventory_quantity", variant.optInt("inventory_quantity") - line.quantity);
                }
            }
        }

        void restock() throws JSONException {
            for (Line line : lines) {
                JSONObject variant = line.variant();
                if (variant != null && variant.optBoolean("inventory_management")) {
                    variant.put("inventory_quantity", variant.optInt("inventory_quantity") + line.quantity);
                }
            }
        }

        boolean placed() {
            return state.equals("paid") || state.equals("awaiting_deposit") || state.equals("placed");
        }

        String stateText() {
            if (state.equals("paid")) {
                return "Paid, being prepared";
            } else if (state.equals("awaiting_deposit")) {
                return "Waiting for the bank deposit";
            } else if (state.equals("placed")) {
                return "Placed, to be paid on delivery";
            } else if (state.equals("cancelled")) {
                return "Payment cancelled";
            }
            return "Waiting for payment";
        }

        JSONObject json() throws Exception {
            JSONArray items = new JSONArray();
            for (Line line : lines) {
                items.put(line.json());
            }
            JSONObject json = new JSONObject().put("id", id).put("token", token).put("state", state)
                    .put("payment", payment.getString("name")).put("view_type", payment.optString("view_type"))
                    .put("items", items).put("charges", charges).put("total", total)
                    .put("track_url", trackUrl()).put("done_url", doneUrl()).put("trackable", placed());
            if (customer != null) {
                json.put("customer", customer);
            }
            if (address != null) {
                json.put("address", address);
            }
            if (state.equals("pending")) {
                json.put("pay_url", payUrl());
            }
            if (payment.has("message")) {
                json.put("message", payment.getString("message"));
            }
            return json;
        }

        /** What the shop tells the buyer after checkout: a title, a message, whether to offer tracking. */
        JSONObject status() throws Exception {
            String title;
            String message;
            if (state.equals("paid")) {
                title = "Thank you for your order!";
                message = "We received your payment of " + money(total) + ". Order #" + id + " is being prepared.";
            } else if (state.equals("awaiting_deposit")) {
                title = "Thank you for your order!";
                message = "Order #" + id + " ships once your bank deposit of " + money(total) + " arrives.";
            } else if (state.equals("placed")) {
                title = "Thank you for your order!";
                message = "Order #" + id + " is placed. Pay " + money(total) + " on delivery.";
            } else if (state.equals("cancelled")) {
                title = "Payment Failure";
                message = "The payment for order #" + id + " was cancelled. Your cart is kept.";
            } else {
                title = "Payment pending";
                message = "The payment for order #" + id + " has not arrived yet.";
            }
            return new JSONObject().put("order", json()).put("title", title).put("message", message)
                    .put("trackable", placed());
        }
    }
}
