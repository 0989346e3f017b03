// Stand-in for the store's Shopify back end (not the real service): the shop's catalogue under
// /shop/, read from a data file (stubs/catalogue.json, or the file the system property
// "shop.catalogue" names): settings, banners and tiles, collections and their products paged,
// sorted and filtered, products, search, sort options, filter values, pages, and a wishlist kept
// per device in memory. Every answer is computed from the request and the data file; image
// addresses are answered with the app's own placeholder picture.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Serves the catalogue requests under /shop/ from one JSON file loaded in register. The
 * constructor indexes products by id and handle, collections by id and pages by handle, and it
 * gathers every image name the data mentions. route splits the decoded path and dispatches on the
 * number of parts and the method. A collection's products come from productsOf, either its listed
 * ids or the products matching its rules; productPage then filters, sorts and pages them, and
 * product(..) reshapes each one. Only the per-device wishlists change after construction, under a
 * lock on the wishlists map. ShopAccounts also uses the static helpers json, error, html, send,
 * parseQuery and readJson.
 */
public final class ShopBackend implements HttpHandler {

    public static final String PREFIX = "/shop/";
    public static final String CATALOGUE_PROPERTY = "shop.catalogue";
    public static final String PLACEHOLDER_PROPERTY = "shop.placeholder";
    static final String DEFAULT_CATALOGUE = "stubs/catalogue.json";
    static final String DEFAULT_PLACEHOLDER = "src/main/res/drawable/icon_product_no_image.png";

    private final String root;
    private final JSONObject catalogue;
    private final byte[] placeholder;
    private final List<JSONObject> products = new ArrayList<JSONObject>();
    private final Map<String, JSONObject> productsById = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> productsByHandle = new LinkedHashMap<String, JSONObject>();
    private final List<JSONObject> collections = new ArrayList<JSONObject>();
    private final Map<String, JSONObject> collectionsById = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> pages = new LinkedHashMap<String, JSONObject>();
    private final Set<String> images = new HashSet<String>();
    private final Map<String, LinkedHashSet<String>> wishlists = new LinkedHashMap<String, LinkedHashSet<String>>();

    ShopBackend(String root, JSONObject catalogue, byte[] placeholder) throws JSONException {
        this.root = root;
        this.catalogue = catalogue;
        this.placeholder = placeholder;
        JSONArray list = catalogue.getJSONArray("products");
        for (int i = 0; i < list.length(); i++) {
            JSONObject product = list.getJSONObject(i);
            products.add(product);
            productsById.put(product.getString("id"), product);
            productsByHandle.put(product.getString("handle"), product);
            addImages(product.optJSONArray("images"));
        }
        list = catalogue.getJSONArray("collections");
        for (int i = 0; i < list.length(); i++) {
            JSONObject collection = list.getJSONObject(i);
            collections.add(collection);
            collectionsById.put(collection.getString("id"), collection);
            images.add(collection.optString("image"));
        }
        list = catalogue.optJSONArray("pages");
        for (int i = 0; list != null && i < list.length(); i++) {
            pages.put(list.getJSONObject(i).getString("handle"), list.getJSONObject(i));
        }
        JSONObject banners = catalogue.optJSONObject("banners");
        if (banners != null) {
            JSONArray places = banners.names();
            for (int i = 0; places != null && i < places.length(); i++) {
                JSONArray items = banners.getJSONArray(places.getString(i));
                for (int j = 0; j < items.length(); j++) {
                    images.add(items.getJSONObject(j).optString("image"));
                }
            }
        }
    }

    /**
     * Loads the catalogue and the placeholder picture and serves them under /shop/ of server;
     * root is the server's own address with a trailing slash.
     */
    public static ShopBackend register(HttpServer server, String root) throws IOException {
        String cataloguePath = System.getProperty(CATALOGUE_PROPERTY, DEFAULT_CATALOGUE);
        String placeholderPath = System.getProperty(PLACEHOLDER_PROPERTY, DEFAULT_PLACEHOLDER);
        ShopBackend backend;
        try {
            backend = new ShopBackend(root, new JSONObject(new String(readFile(cataloguePath), "UTF-8")),
                    readFile(placeholderPath));
        } catch (JSONException e) {
            throw new IOException("Bad catalogue " + cataloguePath + ": " + e.getMessage(), e);
        }
        server.createContext(PREFIX, backend);
        return backend;
    }

    /**
     * The data file's product with this id, or null; product(..) gives it as the app reads it.
     */
    JSONObject findProduct(String id) {
        return productsById.get(id);
    }

    /**
     * Sends a reply built by json, error or another back end's own.
     */
    static void send(HttpExchange exchange, Reply reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(reply.body);
        } finally {
            out.close();
            exchange.close();
        }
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
        send(exchange, reply);
    }

    private Reply route(HttpExchange exchange) throws IOException, JSONException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        Map<String, List<String>> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String[] parts = path.substring(PREFIX.length()).split("/");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = decode(parts[i]);
        }
        String first = parts[0];
        boolean get = "GET".equalsIgnoreCase(method);
        boolean post = "POST".equalsIgnoreCase(method);
        if (parts.length == 1 && get) {
            if (first.equals("settings")) {
                return json(new JSONObject().put("settings", catalogue.getJSONObject("settings")));
            } else if (first.equals("menu")) {
                return menu();
            } else if (first.equals("collections")) {
                return collectionsPage(query);
            } else if (first.equals("products")) {
                return productPage(products, null, query);
            } else if (first.equals("search")) {
                return search(query);
            } else if (first.equals("sort-options")) {
                return json(new JSONObject().put("sort_options", catalogue.getJSONArray("sort_options")));
            } else if (first.equals("wishlist")) {
                return wishlist(param(query, "device"));
            }
        }
        if (parts.length == 2) {
            if (first.equals("banners") && get) {
                return banners(parts[1]);
            } else if (first.equals("products") && get) {
                JSONObject product = productsById.get(parts[1]);
                return product == null ? error(404, "No product " + parts[1])
                        : json(new JSONObject().put("product", product(product, true)));
            } else if (first.equals("pages") && get) {
                return page(parts[1]);
            } else if (first.equals("p") && get) {
                return productWebPage(parts[1]);
            } else if (first.equals("images") && get) {
                // Every known image name gets the same placeholder PNG, whereas Shopify serves
                // each image's own file from its CDN.
                return images.contains(parts[1]) ? new Reply(200, "image/png", placeholder)
                        : error(404, "No image " + parts[1]);
            } else if (first.equals("wishlist") && post) {
                return wishlistChange(parts[1], readJson(exchange));
            }
        }
        if (parts.length == 3 && first.equals("collections") && get) {
            JSONObject collection = collectionsById.get(parts[1]);
            if (collection == null) {
                return error(404, "No collection " + parts[1]);
            }
            if (parts[2].equals("products")) {
                return productPage(productsOf(collection), collection, query);
            } else if (parts[2].equals("filters")) {
                return json(new JSONObject().put("filters", filters(productsOf(collection))));
            }
        }
        return error(404, "No such endpoint: " + method + " " + path);
    }

    // ---- catalogue answers ----

    /**
     * GET menu: the collections the data file's menu names, with their children.
     */
    private Reply menu() throws JSONException {
        JSONArray menu = catalogue.optJSONArray("menu");
        JSONArray items = new JSONArray();
        for (int i = 0; menu != null && i < menu.length(); i++) {
            JSONObject collection = collectionsById.get(menu.getString(i));
            if (collection != null) {
                items.put(collection(collection, true));
            }
        }
        return json(new JSONObject().put("menu", items));
    }

    /**
     * GET collections?offset=&limit= : a page of the top-level collections, custom ones first and
     * then smart ones; a page never holds both kinds.
     */
    private Reply collectionsPage(Map<String, List<String>> query) throws JSONException {
        // Shopify's Admin API lists custom and smart collections at two separate endpoints. This
        // stub serves one sequence, custom collections first, and caps the end of a page at the
        // number of custom collections, so one page never mixes the two kinds.
        List<JSONObject> custom = new ArrayList<JSONObject>();
        List<JSONObject> smart = new ArrayList<JSONObject>();
        for (JSONObject collection : collections) {
            if (!collection.has("parent")) {
                ("smart".equals(collection.optString("kind")) ? smart : custom).add(collection);
            }
        }
        List<JSONObject> sequence = new ArrayList<JSONObject>(custom);
        sequence.addAll(smart);
        int offset = intParam(query, "offset", 0);
        int limit = intParam(query, "limit", settings().optInt("collections_page_size", 50));
        if (offset < 0 || limit < 1) {
            return error(400, "offset must be 0 or more and limit 1 or more");
        }
        int end = Math.min(sequence.size(), offset + limit);
        if (offset < custom.size()) {
            end = Math.min(end, custom.size());
        }
        JSONArray page = new JSONArray();
        for (int i = offset; i < end; i++) {
            page.put(collection(sequence.get(i), true));
        }
        return json(new JSONObject().put("collections", page).put("offset", offset)
                .put("total", sequence.size()).put("custom_count", custom.size())
                .put("kind", offset < custom.size() ? "custom" : "smart"));
    }

    /**
     * One page of products: page (from 1), limit, sort (a sort option id or "field-direction"),
     * order ("field direction", before sort), filter ("Name:Value", repeated; values of one name
     * are alternatives, names must all match).
     */
    private Reply productPage(List<JSONObject> source, JSONObject collection, Map<String, List<String>> query)
            throws JSONException {
        // Shopify's REST Admin API pages with cursors passed in the Link header. This stub instead
        // takes a page number and a limit, and returns the page count and products_end. For
        // example, 23 matches with a limit of 10 give 3 pages, and page 3 holds items 20 to 22.
        int page = intParam(query, "page", 1);
        int limit = intParam(query, "limit", settings().optInt("products_page_size", 10));
        if (page < 1 || limit < 1) {
            return error(400, "page and limit must be 1 or more");
        }
        Map<String, Set<String>> filter = new LinkedHashMap<String, Set<String>>();
        List<String> filters = query.get("filter");
        for (int i = 0; filters != null && i < filters.size(); i++) {
            int colon = filters.get(i).indexOf(':');
            if (colon < 1) {
                return error(400, "A filter is Name:Value, not " + filters.get(i));
            }
            String name = filters.get(i).substring(0, colon).trim().toLowerCase(Locale.US);
            if (!filter.containsKey(name)) {
                filter.put(name, new HashSet<String>());
            }
            filter.get(name).add(filters.get(i).substring(colon + 1).trim().toLowerCase(Locale.US));
        }
        String order = param(query, "order");
        if (order.isEmpty()) {
            order = param(query, "sort");
        }
        if (order.isEmpty() && collection != null) {
            order = collection.optString("sort_order", "manual");
        }
        Comparator<JSONObject> comparator = comparator(order.isEmpty() ? "manual" : order, source);
        if (comparator == null) {
            return error(400, "Unknown sort order " + order);
        }
        List<JSONObject> matching = new ArrayList<JSONObject>();
        for (JSONObject product : source) {
            if (matches(product, filter)) {
                matching.add(product);
            }
        }
        Collections.sort(matching, comparator);
        int pageCount = (matching.size() + limit - 1) / limit;
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * limit; i < Math.min(matching.size(), page * limit); i++) {
            items.put(product(matching.get(i), false));
        }
        return json(new JSONObject().put("products", items).put("page", page).put("pages", pageCount)
                .put("total", matching.size()).put("products_end", page >= pageCount));
    }

    /**
     * GET search?q=&page=&limit= : products whose title, vendor, type or tags hold every word.
     */
    private Reply search(Map<String, List<String>> query) throws JSONException {
        String text = param(query, "q").toLowerCase(Locale.US);
        if (text.isEmpty()) {
            return error(400, "q is required");
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject product : products) {
            StringBuilder haystack = new StringBuilder();
            haystack.append(product.optString("title")).append(' ').append(product.optString("vendor"))
                    .append(' ').append(product.optString("product_type"));
            JSONArray tags = product.optJSONArray("tags");
            for (int i = 0; tags != null && i < tags.length(); i++) {
                haystack.append(' ').append(tags.getString(i));
            }
            String fields = haystack.toString().toLowerCase(Locale.US);
            boolean all = true;
            for (String word : text.split("\\s+")) {
                all &= word.isEmpty() || fields.contains(word);
            }
            if (all) {
                found.add(product);
            }
        }
        Map<String, List<String>> paging = new LinkedHashMap<String, List<String>>(query);
        paging.remove("sort");
        paging.remove("order");
        paging.remove("filter");
        return productPage(found, null, paging);
    }

    /**
     * GET banners/<place> : the banners of a place, each resolved to what it leads to.
     */
    private Reply banners(String place) throws JSONException {
        JSONObject banners = catalogue.optJSONObject("banners");
        JSONArray items = banners == null ? null : banners.optJSONArray(place);
        if (items == null) {
            return error(404, "No banners for " + place);
        }
        JSONArray resolved = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String type = item.getString("type");
            String target = item.getString("target");
            JSONObject banner = new JSONObject().put("type", type).put("image", imageUrl(item.optString("image")));
            if (type.equals("category")) {
                JSONObject collection = collectionsById.get(target);
                if (collection == null) {
                    continue;
                }
                JSONObject json = collection(collection, true);
                banner.put("id", json.getString("id")).put("title", json.getString("title"))
                        .put("link", json.getString("url")).put("collection", json);
            } else if (type.equals("product")) {
                JSONObject product = productsById.get(target);
                if (product == null) {
                    continue;
                }
                banner.put("id", product.getString("id")).put("title", product.getString("title"))
                        .put("link", productUrl(product));
            } else {
                JSONObject page = pages.get(target);
                banner.put("id", page == null ? target : page.optString("id", target))
                        .put("title", page == null ? target : page.optString("title"))
                        .put("link", page == null ? target : root + "shop/pages/" + target);
            }
            resolved.put(banner);
        }
        return json(new JSONObject().put("banners", resolved));
    }

    private Reply page(String handle) throws UnsupportedEncodingException {
        JSONObject page = pages.get(handle);
        if (page == null) {
            return error(404, "No page " + handle);
        }
        return html(200, page.optString("title"), page.optString("body_html"));
    }

    /**
     * GET p/<handle> : the product's web page, the link the app shares.
     */
    private Reply productWebPage(String handle) throws JSONException, UnsupportedEncodingException {
        JSONObject product = productsByHandle.get(handle);
        if (product == null) {
            return error(404, "No product " + handle);
        }
        JSONObject variant = product.getJSONArray("variants").getJSONObject(0);
        return html(200, product.getString("title"), "<p>" + product.optString("vendor") + "</p><p>"
                + String.format(Locale.US, "%.2f", variant.getDouble("price")) + " "
                + catalogue.getJSONObject("shop").optString("currency") + "</p>" + product.optString("body_html"));
    }

    // ---- wishlist ----

    private Reply wishlist(String device) throws JSONException {
        if (device.isEmpty()) {
            return error(400, "device is required");
        }
        return json(wishlistJson(device, null));
    }

    /**
     * POST wishlist/toggle {"device", "product_id"} adds or removes one product; POST
     * wishlist/sync {"device", "product_ids"} adds the device's local ones.
     */
    private Reply wishlistChange(String action, JSONObject body) throws JSONException {
        if (body == null || body.optString("device").isEmpty()) {
            return error(400, "A JSON body with device is required");
        }
        String device = body.getString("device");
        synchronized (wishlists) {
            LinkedHashSet<String> list = wishlists.get(device);
            if (list == null) {
                list = new LinkedHashSet<String>();
                wishlists.put(device, list);
            }
            if (action.equals("toggle")) {
                String id = body.optString("product_id");
                if (!productsById.containsKey(id)) {
                    return error(404, "No product " + id);
                }
                boolean added = list.add(id);
                if (!added) {
                    list.remove(id);
                }
                return json(wishlistJson(device, id).put("in_wishlist", added));
            } else if (action.equals("sync")) {
                JSONArray ids = body.optJSONArray("product_ids");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    if (productsById.containsKey(ids.getString(i))) {
                        list.add(ids.getString(i));
                    }
                }
                return json(wishlistJson(device, null));
            }
        }
        return error(404, "No wishlist action " + action);
    }

    private JSONObject wishlistJson(String device, String productId) throws JSONException {
        JSONArray items = new JSONArray();
        synchronized (wishlists) {
            Set<String> list = wishlists.get(device);
            if (list != null) {
                for (String id : list) {
                    items.put(product(productsById.get(id), false));
                }
            }
        }
        JSONObject json = new JSONObject().put("device", device).put("products", items);
        return productId == null ? json : json.put("product_id", productId);
    }

    // ---- catalogue rules ----

    private JSONObject settings() throws JSONException {
        return catalogue.getJSONObject("settings");
    }

    /**
     * A custom collection's listed products; a smart collection's products matching all its rules.
     */
    private List<JSONObject> productsOf(JSONObject collection) throws JSONException {
        List<JSONObject> result = new ArrayList<JSONObject>();
        JSONArray listed = collection.optJSONArray("products");
        if (listed != null) {
            for (int i = 0; i < listed.length(); i++) {
                JSONObject product = productsById.get(listed.getString(i));
                if (product != null) {
                    result.add(product);
                }
            }
            return result;
        }
        JSONArray rules = collection.optJSONArray("rules");
        for (JSONObject product : products) {
            boolean all = true;
            // Every rule must hold. Shopify's disjunctive flag, which lets any one rule suffice,
            // is not read here.
            for (int i = 0; rules != null && i < rules.length(); i++) {
                all &= rule(product, rules.getJSONObject(i));
            }
            if (all) {
                result.add(product);
            }
        }
        return result;
    }

    private boolean rule(JSONObject product, JSONObject rule) throws JSONException {
        String column = rule.getString("column");
        String relation = rule.getString("relation");
        String condition = rule.getString("condition");
        List<String> values = new ArrayList<String>();
        if (column.equals("tag")) {
            JSONArray tags = product.optJSONArray("tags");
            for (int i = 0; tags != null && i < tags.length(); i++) {
                values.add(tags.getString(i));
            }
        } else if (column.equals("variant_price")) {
            values.add(String.valueOf(minPrice(product)));
        } else {
            values.add(product.optString(column));
        }
        for (String value : values) {
            // Only equals, contains, less_than and greater_than can match. Shopify's other
            // relations, such as not_equals, starts_with, ends_with and not_contains, never match
            // in this stub.
            if (relation.equals("equals") && value.equalsIgnoreCase(condition)
                    || relation.equals("contains") && value.toLowerCase(Locale.US).contains(condition.toLowerCase(Locale.US))
                    || relation.equals("less_than") && Double.parseDouble(value) < Double.parseDouble(condition)
                    || relation.equals("greater_than") && Double.parseDouble(value) > Double.parseDouble(condition)) {
                return true;
            }
        }
        return false;
    }

    private static double minPrice(JSONObject product) throws JSONException {
        JSONArray variants = product.getJSONArray("variants");
        double min = Double.MAX_VALUE;
        for (int i = 0; i < variants.length(); i++) {
            min = Math.min(min, variants.getJSONObject(i).getDouble("price"));
        }
        return min;
    }

    /**
     * The filter values of a list of products: each option's values (a lone "Default Title" is no
     * option) and the vendors, with how many products have each.
     */
    private JSONArray filters(List<JSONObject> source) throws JSONException {
        Map<String, Map<String, Integer>> groups = new LinkedHashMap<String, Map<String, Integer>>();
        for (JSONObject product : source) {
            Map<String, Set<String>> own = new LinkedHashMap<String, Set<String>>();
            JSONArray options = product.getJSONArray("options");
            JSONArray variants = product.getJSONArray("variants");
            for (int i = 0; i < options.length(); i++) {
                String name = options.getJSONObject(i).getString("name");
                Set<String> values = new LinkedHashSet<String>();
                for (int j = 0; j < variants.length(); j++) {
                    values.add(variants.getJSONObject(j).getJSONArray("options").getString(i));
                }
                if (!(values.size() == 1 && values.contains("Default Title"))) {
                    own.put(name, values);
                }
            }
            own.put("Vendor", Collections.singleton(product.optString("vendor")));
            for (Map.Entry<String, Set<String>> entry : own.entrySet()) {
                if (!groups.containsKey(entry.getKey())) {
                    groups.put(entry.getKey(), new LinkedHashMap<String, Integer>());
                }
                Map<String, Integer> counts = groups.get(entry.getKey());
                for (String value : entry.getValue()) {
                    counts.put(value, counts.containsKey(value) ? counts.get(value) + 1 : 1);
                }
            }
        }
        JSONArray result = new JSONArray();
        for (Map.Entry<String, Map<String, Integer>> group : groups.entrySet()) {
            JSONArray values = new JSONArray();
            for (Map.Entry<String, Integer> value : group.getValue().entrySet()) {
                values.put(new JSONObject().put("value", value.getKey()).put("count", value.getValue()));
            }
            result.put(new JSONObject().put("name", group.getKey()).put("values", values));
        }
        return result;
    }

    private boolean matches(JSONObject product, Map<String, Set<String>> filter) throws JSONException {
        for (Map.Entry<String, Set<String>> group : filter.entrySet()) {
            Set<String> have = new HashSet<String>();
            if (group.getKey().equals("vendor")) {
                have.add(product.optString("vendor").toLowerCase(Locale.US));
            } else {
                JSONArray options = product.getJSONArray("options");
                JSONArray variants = product.getJSONArray("variants");
                for (int i = 0; i < options.length(); i++) {
                    if (options.getJSONObject(i).getString("name").equalsIgnoreCase(group.getKey())) {
                        for (int j = 0; j < variants.length(); j++) {
                            have.add(variants.getJSONObject(j).getJSONArray("options").getString(i)
                                    .toLowerCase(Locale.US));
                        }
                    }
                }
            }
            have.retainAll(group.getValue());
            if (have.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The order a sort option id, "field-direction" or "field direction" names; null when unknown.
     * Ties and "manual" keep the source's order.
     */
    private Comparator<JSONObject> comparator(String order, final List<JSONObject> source) throws JSONException {
        JSONArray options = catalogue.getJSONArray("sort_options");
        String field = null;
        String direction = "asc";
        for (int i = 0; i < options.length(); i++) {
            JSONObject option = options.getJSONObject(i);
            if (option.getString("id").equals(order)) {
                field = option.getString("field");
                direction = option.getString("direction");
            }
        }
        if (field == null) {
            String[] parts = order.trim().split("[\\s+-]+");
            field = parts[0];
            direction = parts.length > 1 ? parts[1] : "asc";
        }
        if (!direction.equals("asc") && !direction.equals("desc")) {
            return null;
        }
        final String by = field;
        final int sign = direction.equals("desc") ? -1 : 1;
        if (!by.equals("manual") && !by.equals("title") && !by.equals("price") && !by.equals("created")) {
            return null;
        }
        final List<JSONObject> manual = new ArrayList<JSONObject>(source);
        return new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                try {
                    int result;
                    if (by.equals("title")) {
                        result = a.getString("title").compareToIgnoreCase(b.getString("title"));
                    } else if (by.equals("price")) {
                        result = Double.compare(minPrice(a), minPrice(b));
                    } else if (by.equals("created")) {
                        result = a.getString("created_at").compareTo(b.getString("created_at"));
                    } else {
                        result = manual.indexOf(a) - manual.indexOf(b);
                    }
                    return result != 0 ? sign * result : manual.indexOf(a) - manual.indexOf(b);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    // ---- JSON the app reads ----

    private JSONObject collection(JSONObject collection, boolean withChildren) throws JSONException {
        JSONObject json = new JSONObject()
                .put("id", collection.getString("id"))
                .put("handle", collection.getString("handle"))
                .put("title", collection.getString("title"))
                .put("kind", collection.optString("kind", "custom"))
                .put("sort_order", collection.optString("sort_order", "manual"))
                .put("url", root + "shop/collections/" + collection.getString("id") + "/products")
                .put("image", imageUrl(collection.optString("image")))
                .put("products_count", productsOf(collection).size());
        if (collection.has("parent")) {
            json.put("parent_id", collection.getString("parent"));
        }
        if (withChildren) {
            JSONArray children = new JSONArray();
            for (JSONObject child : collections) {
                if (collection.getString("id").equals(child.optString("parent"))) {
                    children.put(collection(child, false));
                }
            }
            json.put("children", children);
        }
        return json;
    }

    /**
     * A product as the app reads it; details add the description and the size chart page.
     */
    JSONObject product(JSONObject product, boolean details) throws JSONException {
        String id = product.getString("id");
        JSONObject json = new JSONObject()
                .put("id", id)
                .put("handle", product.getString("handle"))
                .put("title", product.getString("title"))
                .put("vendor", product.optString("vendor"))
                .put("product_type", product.optString("product_type"))
                .put("url", productUrl(product));
        JSONArray imageList = new JSONArray();
        JSONArray names = product.optJSONArray("images");
        for (int i = 0; names != null && i < names.length(); i++) {
            imageList.put(new JSONObject().put("src", imageUrl(names.getString(i))).put("position", i + 1));
        }
        json.put("images", imageList);
        JSONArray options = new JSONArray();
        JSONArray sourceOptions = product.getJSONArray("options");
        for (int i = 0; i < sourceOptions.length(); i++) {
            JSONObject option = sourceOptions.getJSONObject(i);
            options.put(new JSONObject().put("id", id + "-" + (i + 1)).put("product_id", id)
                    .put("name", option.getString("name")).put("position", i + 1)
                    .put("values", option.getJSONArray("values")));
        }
        json.put("options", options);
        JSONArray variants = new JSONArray();
        JSONArray sourceVariants = product.getJSONArray("variants");
        boolean available = false;
        for (int i = 0; i < sourceVariants.length(); i++) {
            JSONObject variant = sourceVariants.getJSONObject(i);
            boolean managed = variant.optBoolean("inventory_management");
            int quantity = variant.optInt("inventory_quantity");
            boolean inStock = !managed || quantity > 0;
            available |= inStock;
            JSONArray values = variant.getJSONArray("options");
            StringBuilder title = new StringBuilder();
            for (int j = 0; j < values.length(); j++) {
                title.append(j > 0 ? " / " : "").append(values.getString(j));
            }
            variants.put(new JSONObject()
                    .put("id", variant.getString("id"))
                    .put("sku", variant.optString("sku"))
                    .put("title", title.toString())
                    .put("options", values)
                    .put("price", variant.getDouble("price"))
                    .put("compare_at_price", variant.isNull("compare_at_price") ? JSONObject.NULL
                            : variant.get("compare_at_price"))
                    .put("inventory_management", managed)
                    .put("inventory_quantity", quantity)
                    .put("available", inStock)
                    .put("requires_shipping", variant.optBoolean("requires_shipping", true))
                    .put("shipping_charge", variant.optDouble("shipping_charge", 0))
                    .put("image_position", variant.optInt("image_position", 1)));
        }
        json.put("variants", variants).put("available", available);
        if (details) {
            json.put("body_html", product.optString("body_html"));
            String chart = product.optString("size_chart");
            if (!chart.isEmpty() && pages.containsKey(chart)) {
                json.put("size_chart", root + "shop/pages/" + chart);
            }
        }
        return json;
    }

    private String productUrl(JSONObject product) throws JSONException {
        return root + "shop/p/" + product.getString("handle");
    }

    private String imageUrl(String name) {
        return name.isEmpty() ? "" : root + "shop/images/" + name;
    }

    private void addImages(JSONArray names) throws JSONException {
        for (int i = 0; names != null && i < names.length(); i++) {
            images.add(names.getString(i));
        }
    }

    // ---- helpers ----

    static Reply json(JSONObject json) {
        try {
            return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static Reply html(int status, String title, String body) throws UnsupportedEncodingException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
        return new Reply(status, "text/html; charset=utf-8", page.getBytes("UTF-8"));
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Reply error(int status, String message) {
        try {
            Reply reply = json(new JSONObject().put("error", message));
            return new Reply(status, reply.contentType, reply.body);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String param(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? "" : values.get(0).trim();
    }

    private static int intParam(Map<String, List<String>> query, String name, int fallback) {
        String value = param(query, name);
        try {
            return value.isEmpty() ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static Map<String, List<String>> parseQuery(String text) {
        Map<String, List<String>> query = new LinkedHashMap<String, List<String>>();
        if (text == null || text.isEmpty()) {
            return query;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!query.containsKey(name)) {
                query.put(name, new ArrayList<String>());
            }
            query.get(name).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return query;
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException e) {
            return text;
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    static JSONObject readJson(HttpExchange exchange) throws IOException {
        String text = new String(read(exchange.getRequestBody()), "UTF-8").trim();
        try {
            return text.startsWith("{") ? new JSONObject(text) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    private static byte[] readFile(String path) throws IOException {
        return read(new FileInputStream(new File(path)));
    }

    static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }
}
