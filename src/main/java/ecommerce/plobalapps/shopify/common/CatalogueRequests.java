/*
 * Turns the catalogue request codes into ShopCall objects. call picks a builder by msg.what, and
 * the builder reads the request Bundle at once into final locals. The anonymous ShopCall it
 * returns fetches one shop endpoint through ShopClient, then in answer converts the JSON with
 * ShopModels, writes the results to the DataManager cache and fills the reply Bundle. Paged lists
 * share one cursor scheme: pagesServed reads the TAG the screen sends, the next page is asked for,
 * and putPage echoes that page back as the new TAG. Collection paging keys off the size of the
 * cached collection list, so menu (4) resets that list before pages 39 and 40 continue it. A null
 * return means the request's data allowed no call.
 */
package ecommerce.plobalapps.shopify.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.normevo.store675.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import plobalapps.android.baselib.model.FavoriteItem;
import plobalapps.android.baselib.model.FieldItem;
import plobalapps.android.baselib.model.FilterModel;
import plobalapps.android.baselib.models.CartItem;
import plobalapps.android.baselib.models.CategoryModel;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.models.Variant;
import plobalapps.android.baselib.utils.DataManager;

/**
 * The catalogue codes: home banners, tiles, products and title (2, 3, 18, 29), categories and
 * their paging (4, 19, 39, 40), a collection's products, sort and filter (5, 12, 13, 33), product
 * details and their settings (6, 32), search (7), wishlist (10) and the per-screen settings of
 * the product list, search and categories (34). The request's values are read when it arrives;
 * the caches the screens read (DataManager) change on the main thread before the reply.
 */
final class CatalogueRequests extends ShopRequests {

    /**
     * Converts the shop's JSON arrays into the app's model types; it is built once in the
     * constructor and shared by every call this group makes.
     */
    private final ShopModels models;

    CatalogueRequests(Context context, ShopClient client) {
        super(context, client);
        this.models = new ShopModels(context);
    }

    @Override
    ShopCall call(Message msg, Bundle data) {
        ShopCall call;
        // Each case builds its call from the request as it stands now; any code this group does
        // not handle gives null, so no call is built for it here.
        switch (msg.what) {
            case 2:
                call = homeBanners(msg, "home", false);
                break;
            case 3:
                call = homeBanners(msg, "home_tiles", true);
                break;
            case 4:
                call = menu(msg);
                break;
            case 5:
                call = collectionProducts(msg, data);
                break;
            case 6:
                call = productDetails(msg, data);
                break;
            case 7:
                call = search(msg, data);
                break;
            case 10:
                call = wishlist(msg, data);
                break;
            case 12:
                call = sortOptions(msg);
                break;
            case 13:
                call = resort(msg, data);
                break;
            case 18:
                call = homeProducts(msg, data);
                break;
            case 19:
                call = categoriesBanner(msg);
                break;
            case 29:
            // 29, 32 and 34 share one settings fetch; settings tells them apart by msg.what and,
            // for 34, by TAG.
            case 32:
            case 34:
                call = settings(msg, data);
                break;
            case 33:
                // 33 asks the filter values of the collection in ID on its own, outside a product
                // page.
                call = filterValues(msg, data.getString("ID"));
                break;
            case 39:
            // 39 and 40 build the same call; the offset comes from the cached list, not from the
            // code.
            case 40:
                call = collectionsPage(msg);
                break;
            default:
                call = null;
        }
        return call;
    }

    /**
     * The paging cursor the screens send back: the number of pages served so far ("" and "0" for
     * none).
     */
    private static int pagesServed(String tag) {
        // A blank, non-numeric or negative tag counts as no pages. For example, TAG "2" gives 2,
        // so the next request asks for page 3, while "-1" or "abc" gives 0 and the request starts
        // at page 1.
        try {
            return TextUtils.isEmpty(tag) ? 0 : Math.max(0, Integer.parseInt(tag.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The cursor of a served page; page 1 is "1", which starts a screen's list anew.
     */
    private static String cursor(int page) {
        // The inverse of pagesServed: cursor(3) is "3", which pagesServed reads back as 3, so the
        // following request asks for page 4.
        return String.valueOf(page);
    }

    // ---- home ----

    private ShopCall homeBanners(Message msg, final String place, final boolean tiles) {
        // One call serves both home codes: place picks the endpoint and tiles picks which cache
        // receives the converted banners. The reply itself carries only REQUEST_STATUS.
        return new ShopCall(context, msg) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                return client.get("banners/" + place);
            }

            @Override
            void answer(JSONObject result, Bundle reply) throws Exception {
                if (tiles) {
                    cache().setHomeCollections(models.banners(result.getJSONArray("banners")));
                } else {
                    cache().setPopularProducts(models.banners(result.getJSONArray("banners")));
                }
            }
        };
    }

    private ShopCall homeProducts(Message msg, Bundle data) {
        // Computed when the request arrives, so the page fetched and the TAG echoed in the reply
        // always agree.
        final int page = pagesServed(data.getString("TAG")) + 1;
        return new ShopCall(context, msg) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                return client.get("products", "page", page);
            }

            @Override
            void answer(JSONObject result, Bundle reply) throws Exception {
                putPage(result, page, reply);
            }
        };
    }

    /**
     * Shared by the home, collection and search pages. products_end defaults to true when the shop
     * leaves it out, so a screen then stops paging. TAG carries this page's number, which the
     * screen sends back for the next page.
     */
    private void putPage(JSONObject result, int page, Bundle reply) throws Exception {
        reply.putSerializable(string(R.string.product_list), models.products(result.getJSONArray("products"), false));
        reply.putBoolean("products_end", result.optBoolean("products_end", true));
        reply.putString("TAG", cursor(page));
    }

    // ---- settings (29 home title, 32 product details, 34 by TAG) ----

    private ShopCall settings(Message msg, Bundle data) {
        // code and screen are captured before the call runs; answer branches on them after the
        // single settings fetch.
        final int code = msg.what;
        final String screen = data.getString("TAG");
        // 34 serves only the product, search and category screens; for any other TAG no call is
        // made.
        if (code == 34 && !string(R.string.product).equals(screen) && !string(R.string.search).equals(screen)
                && !string(R.string.category).equals(screen)) {
            return null;
        }
        return new ShopCall(context, msg) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                return client.get("settings");
            }

            @Override
            void answer(JSONObject result, Bundle reply) throws Exception {
                // getJSONObject throws when settings or screens is missing, and finish turns that
                // into a failed reply. The per-screen objects read below are optional and default
                // to false or empty text.
                JSONObject screens = result.getJSONObject("settings").getJSONObject("screens");
                if (code == 29) {
                    JSONObject home = screens.optJSONObject("home");
                    home = home != null ? home : new JSONObject();
                    // The home title setting goes back as a JSON string under config, with the
                    // show flag under product_list_title and the title text under message.
                    reply.putString(string(R.string.config), new JSONObject()
                            .put(string(R.string.product_list_title), home.optBoolean("show_title"))
                            .put(string(R.string.message), home.optString("title")).toString());
                } else if (code == 32) {
                    JSONObject details = screens.optJSONObject("product_details");
                    details = details != null ? details : new JSONObject();
                    // The product details flags go back the same way, as a JSON string under
                    // config.
                    reply.putString(string(R.string.config), new JSONObject()
                            .put(string(R.string.shipping_charge), details.optBoolean("shipping_charge"))
                            .put(string(R.string.is_more_section), details.optBoolean("more_section")).toString());
                } else if (string(R.string.product).equals(screen)) {
                    JSONObject list = screens.optJSONObject("product_list");
                    // Filtering is off unless the product_list object exists and sets filter to
                    // true.
                    reply.putBoolean(string(R.string.filter), list != null && list.optBoolean("filter"));
                } else {
                    // Any TAG other than product that gets this far is search or category, so
                    // categories is the fallback key.
                    JSONObject paging = screens.optJSONObject(string(R.string.search).equals(screen) ? "search" : "categories");
                    reply.putBoolean(string(R.string.is_pagination), paging != null && paging.optBoolean("pagination"));
                }
            }
        };
    }

    // ---- categories ----

    /**
     * 4: the shop's menu replaces the category list. Without a menu the list starts empty and the
     * screens page through the collections (39, then 40).
     */
    private ShopCall menu(Message msg) {
        return new ShopCall(context, msg) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                return client.get("menu");
            }

            @Override
            void answer(JSONObject result, Bundle reply) throws Exception {
                // The menu is converted before the cache is touched, so a malformed menu throws in
                // answer and leaves the cached list as it was.
                ArrayList<CategoryModel> menu = models.collections(result.getJSONArray("menu"));
                DataManager cache = cache();
                // Clearing first makes the menu replace the list rather than add to it; it also
                // sets the offset that collectionsPage derives from the list size back to zero.
                cache.getCollections().clear();
                cache.addCollections(menu);
                cache.setProductsLoaded(false);
                cache.setCategoriesLoaded(false);
                cache.setHasMoreData(menu.isEmpty());
                if (!menu.isEmpty()) {
                    // Listeners learn how many menu entries arrived under the category type; an
                    // empty menu sends no broadcast.
                    broadcast(string(R.string.category), menu.size());
                }
            }
        };
    }

    /**
     * 39 and 40: the next page of the shop's collections after those the list holds, custom ones
     * (the primary list) before smart ones (the secondary list).
     */
    private ShopCall collectionsPage(Message msg) {
        // The offset is the number of collections cached when the request arrives; for example, 20
        // held collections ask the shop from offset 20.
        final int offset = cache().getCollections().size();
        return new ShopCall(context, msg) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                return client.get("collections", "offset", offset);
            }

            @Override
            void answer(JSONObject result, Bundle reply) throws Exception {
                DataManager cache = cache();
                ArrayList<CategoryModel> held = cache.getCollections();
                // The ids already held are gathered so that the page adds only new collections. A
                // collection repeated within the page is also added only once, because Set.add
                // returns false the second time.
                Set<String> ids = new HashSet<String>();
                for (CategoryModel collection : held) {
                    ids.add(collection.getId());
                }
                ArrayList<CategoryModel> page = new ArrayList<CategoryModel>();
                for (CategoryModel collection : models.collections(result.getJSONArray("collections"))) {
                    if (ids.add(collection.getId())) {
                        page.add(collection);
                    }
                }
                cache.addCollections(page);
                // Progress uses the shop's echoed offset and the length of the returned array. For
                // example, offset 20 with 10 returned, custom_count 25 and total 40 gives reached
                // 30: products loaded true, categories loaded false, more data true.
                int size = result.getJSONArray("collections").length();
                int reached = result.getInt("offset") + size;
                cache.setProductsLoaded(reached >= result.getInt("custom_count"));
                cache.setCategoriesLoaded(reached >= result.getInt("total"));
                cache.setHasMoreData(reached < result.getInt("total"));
                reply.putInt("collection_size", size);
                // The broadcast type follows the kind the shop reports (smart, otherwise custom)
                // and carries the returned array's length; a page that adds nothing new sends no
                // broadcast.
                if (!page.isEmpty()) {
                    broadcast(string("smart".equals(result.optString("kind"))
                            ? R.string.smart_collection : R.string.custom_collection), size);
                }
            }
        };
    }

    private void broadcast(String type, int size) {
        // A global broadcast with action category_broadcast, carrying the type label and a count
        // as extras.
        Intent intent = new Intent("category_broadcast");
        intent.putExtra("type", type);
        intent.putExtra("size", size);
        context.sendBroadcast(intent);
    }

    private ShopCall categoriesBanner(Message msg) {
        return new ShopCall(context, msg) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                return client.get("banners/categories");
            }

            @Override
            void answer(JSONObject result, Bundle reply) throws Exception {
                // Only the first banner is used; an empty array leaves the reply with just
                // REQUEST_STATUS.
                JSONArray banners = result.getJSONArray("banners");
                if (banners.length() > 0) {
                    reply.putSerializable(string(R.string.get_banners), models.banner(banners.getJSONObject(0)));
                }
            }
        };
    }

    // ---- product list ----

    /**
     * 5: one page of a collection in the chosen order (ORDER "field+direction", else SORT_ORDER)
     * and filter. The first unfiltered page is preceded by the collection's filter values (33).
     */
    private ShopCall collectionProducts(final Message msg, Bundle data) {
        // All request values are read now. The filter key counts both as a value and as a flag: a
        // screen that sends it, even with nothing ticked, is treated as filtering.
        final String collection = data.getString("ID");
        final int page = pagesServed(data.getString("TAG")) + 1;
        final String order = data.getString("ORDER");
        final String sort = data.getString("SORT_ORDER");
        Serializable filter = data.getSerializable(string(R.string.filter));
        final boolean filtered = data.containsKey(string(R.string.filter));
        final List<String> filters = filterParams(filter);
        // Filter values are fetched only for page 1 of a request without a filter key, such as
        // opening a collection; later pages and filtered requests skip them.
        final ShopCall valuesCall = page == 1 && !filtered ? filterValues(msg, collection) : null;
        return new ShopCall(context, msg) {
            JSONObject filterAnswer;

            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                if (valuesCall != null) {
                    // The filter values are fetched first, on the same shop thread. A failure
                    // there is swallowed, so the product page still goes out.
                    try {
                        filterAnswer = valuesCall.fetch(client);
                    } catch (Exception e) {
                        filterAnswer = null;
                    }
                }
                // Empty order and sort become null, which ShopClient.get leaves out of the query.
                // Each filter string becomes its own filter parameter.
                return client.get("collections/" + encodePath(collection) + "/products", "page", page,
                        "order", TextUtils.isEmpty(order) ? null : order,
                        "sort", TextUtils.isEmpty(sort) ? null : sort, "filter", filters);
            }

            @Override
            void answer(JSONObject result, Bundle reply) throws Exception {
                // valuesCall runs its own finish, so its code 33 reply is sent before this page's
                // reply, which goes out only after answer returns.
                if (filterAnswer != null) {
                    valuesCall.finish(filterAnswer, null);
                }
                putPage(result, page, reply);
                if (filtered) {
                    // For filtered requests the reply says whether any value was ticked; for
                    // example, a filter list with nothing selected replies false.
                    reply.putBoolean(string(R.string.filter), !filters.isEmpty());
                }
            }
        };
    }

    /**
     * 33: the filter values of a collection, as FilterActivity2 shows them.
     */
    private ShopCall filterValues(Message msg, final String collection) {
        return new ShopCall(context, msg) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                return client.get("collections/" + encodePath(collection) + "/filters");
            }

            @Override
            void answer(JSONObject result, Bundle reply) throws Exception {
                // TAG list marks the reply as filter values, and the converted filters go under
                // the same key.
                reply.putString("TAG", string(R.string.list));
                reply.putSerializable(string(R.string.list), models.filters(result.getJSONArray("filters")));
            }
        }.asCode(33);
    }

    /**
     * "Name:Value" for each ticked value of the filters.
     */
    private static List<String> filterParams(Serializable filter) {
        // Anything that is not a List, including null, yields no parameters; groups without items
        // and unticked items are skipped. For example, a group Color with Red ticked gives
        // Color:Red.
        List<String> params = new ArrayList<String>();
        if (filter instanceof List) {
            for (Object group : (List<?>) filter) {
                if (group instanceof FilterModel && ((FilterModel) group).getItems() != null) {
                    for (FieldItem item : ((FilterModel) group).getItems()) {
                        if (item != null && item.isSelected()) {
                            params.add(((FilterModel) group).getName() + ":" + item.getTitle());
                        }
                    }
                }
            }
        }
        return params;
    }

    private static String encodePath(String segment) throws Exception {
        // URLEncoder writes spaces as +, which is not a space in a path, so they become %20; a
        // null segment is encoded as the text null.
        return URLEncoder.encode(String.valueOf(segment), "UTF-8").replace("+", "%20");
    }

    private ShopCall sortOptions(Message msg) {
        return new ShopCall(context, msg) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                return client.get("sort-options");
            }

            @Override
            void answer(JSONObject result, Bundle reply) throws Exception {
                reply.putSerializable(string(R.string.avail_soting_type_list),
                        models.sortOptions(result.getJSONArray("sort_options")));
            }
        };
    }

    /**
     * 13: the collection again in the chosen sort order (ID), as many products as the list shows,
     * so the next page continues it.
     */
    private ShopCall resort(Message msg, Bundle data) {
        // Here CATEGORY_ID holds the collection and ID holds the sort choice, unlike code 5.
        final String collection = data.getString("CATEGORY_ID");
        final String sort = data.getString("ID");
        Serializable shown = data.getSerializable(string(R.string.product_list));
        // For example, 40 shown products ask for page 1 with limit 40; with no list sent, limit is
        // null and left out of the query. The reply carries neither TAG nor products_end.
        final int count = shown instanceof List ? ((List<?>) shown).size() : 0;
        return new ShopCall(context, msg) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                return client.get("collections/" + encodePath(collection) + "/products", "page", 1,
                        "limit", count > 0 ? count : null, "sort", sort);
            }

            @Override
            void answer(JSONObject result, Bundle reply) throws Exception {
                reply.putSerializable(string(R.string.product_list), models.products(result.getJSONArray("products"), false));
            }
        };
    }

    // ---- product details ----

    private ShopCall productDetails(Message msg, Bundle data) {
        // Only the id of the product the screen sends is used; without a product no call is made.
        final Product asked = (Product) data.getSerializable(string(R.string.list));
        if (asked == null) {
            return null;
        }
        final String id = asked.getId();
        return new ShopCall(context, msg) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                return client.get("products/" + encodePath(id));
            }

            @Override
            void answer(JSONObject result, Bundle reply) throws Exception {
                // Each variant is marked as in the cart when any cart item has its variant id; a
                // null cart marks none.
                Product product = models.product(result.getJSONObject("product"), true);
                ArrayList<CartItem> cart = cache().getCartItems();
                for (Variant variant : product.getVariants()) {
                    for (int i = 0; cart != null && i < cart.size(); i++) {
                        if (variant.getId().equals(cart.get(i).getVariantId())) {
                            variant.setInCart(true);
                        }
                    }
                }
                reply.putSerializable(string(R.string.list), product);
            }
        };
    }

    // ---- search ----

    private ShopCall search(Message msg, Bundle data) {
        Serializable keywords = data.getSerializable(string(R.string.keywords));
        // Missing keywords search for the empty text. The text is echoed in both successful and
        // failed replies.
        final String text = keywords == null ? "" : keywords.toString();
        final int page = pagesServed(data.getString("TAG")) + 1;
        return new ShopCall(context, msg) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                return client.get("search", "q", text, "page", page);
            }

            @Override
            void answer(JSONObject result, Bundle reply) throws Exception {
                reply.putString(string(R.string.keywords), text);
                putPage(result, page, reply);
            }

            @Override
            void failed(Bundle reply, String message) {
                super.failed(reply, message);
                reply.putString(string(R.string.keywords), text);
            }
        };
    }

    // ---- wishlist ----

    /**
     * 10: TAG add toggles one product in the device's wishlist; TAG list adds the device's local
     * list and reads the whole one back ("wishlistUpdated"). Either way the shop's list becomes the
     * app's.
     */
    private ShopCall wishlist(Message msg, Bundle data) {
        // TAG list selects a sync; any other TAG toggles a single product.
        final boolean sync = string(R.string.list).equals(data.getString("TAG"));
        Serializable item = data.getSerializable(string(R.string.wish_list));
        final JSONObject body = new JSONObject();
        // The body is built now, from the request. A toggle without a Product, or a JSON error,
        // means no call is made.
        try {
            body.put("device", device());
            if (sync) {
                JSONArray ids = new JSONArray();
                if (item instanceof List) {
                    for (Object favorite : (List<?>) item) {
                        // Favorites without a product are skipped; an empty or missing local list
                        // still syncs, with an empty id array.
                        if (favorite instanceof FavoriteItem && ((FavoriteItem) favorite).getProduct() != null) {
                            ids.put(((FavoriteItem) favorite).getProduct().getId());
                        }
                    }
                }
                body.put("product_ids", ids);
            } else if (item instanceof Product) {
                body.put("product_id", ((Product) item).getId());
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        return new ShopCall(context, msg) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                return client.post(sync ? "wishlist/sync" : "wishlist/toggle", body);
            }

            @Override
            void answer(JSONObject result, Bundle reply) throws Exception {
                // Both endpoints return the whole list, which replaces the cached wishlist.
                cache().setWishlist(models.favorites(result.getJSONArray("products")));
                if (sync) {
                    reply.putBoolean("wishlistUpdated", true);
                }
            }

            @Override
            void failed(Bundle reply, String message) {
                super.failed(reply, message);
                // Only sync replies carry wishlistUpdated, true on success and false here.
                if (sync) {
                    reply.putBoolean("wishlistUpdated", false);
                }
            }
        };
    }
}
