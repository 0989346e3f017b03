/*
 * Carries the app's cart and checkout messages to the shop's REST paths and turns the JSON answers
 * into the bundles and models the screens read. call() picks a builder by msg.what and, for some
 * codes, by the TAG or ID string; each builder captures its inputs now and returns a ShopCall
 * whose fetch() talks to the shop and whose answer or reply fills the reply bundle. Any answer
 * that carries a cart is parsed with cartItem and stored in the cache first, and when asked its
 * charges are also stored and pushed as a separate 27 message before the reply itself. A null call
 * means the message carries nothing this class can send.
 */
package ecommerce.plobalapps.shopify.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.normevo.store675.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;

import plobalapps.android.baselib.model.PaymentOption;
import plobalapps.android.baselib.models.CartItem;
import plobalapps.android.baselib.models.OrderDetail;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.models.Variant;

/**
 * The cart and checkout codes: cart operations (9), checkout web page (16), view type (17), payment modes and place order (26), order charges (27), order status (28), re-sync (30), validation (31), coupons (35).
 * Also the cart screen's settings (34 with TAG cart or cart_order_details). The shop keeps the cart
 * of each device; every reply that carries the cart makes it the app's (DataManager) first. A
 * request with send_order_details that changes, re-syncs or checks the cart is followed by the new charges
 * (27).
 */
final class CartRequests extends ShopRequests {

    /**
     * Parses full product JSON inside cart lines; built once per instance with the same context.
     */
    private final ShopModels models;

    CartRequests(Context context, ShopClient client) {
        super(context, client);
        this.models = new ShopModels(context);
    }

    @Override
    ShopCall call(Message msg, Bundle data) {
        // Read once because codes 9, 26 and 34 choose their work by it; the other codes ignore it.
        String tag = data.getString("TAG");
        ShopCall call;
        switch (msg.what) {
            case 9:
                call = cart(msg, data, tag);
                break;
            case 16:
                call = checkoutPage(msg, data.getString("ID"));
                break;
            case 17:
                call = viewType(msg);
                break;
            case 26:
                // Code 26 serves two screens: with TAG get_view_type it places the order, with any
                // other TAG it only lists payment modes.
                call = string(R.string.get_view_type).equals(tag) ? placeOrder(msg, data) : paymentModes(msg);
                break;
            case 27:
                call = charges(msg);
                break;
            case 28:
                call = orderStatus(msg, data.getString("ID"));
                break;
            case 30:
                call = resync(msg, data.getBoolean("send_order_details"));
                break;
            case 31:
                call = validate(msg, data.getBoolean("send_order_details"));
                break;
            case 34:
                call = settings(msg, tag);
                break;
            case 35:
                call = coupon(msg, data);
                break;
            // Unknown codes give null, the same result the builders give for tags or ids they
            // don't handle.
            default:
                call = null;
        }
        return call;
    }

    private String cartPath(String device, String action) throws Exception {
        // The device id is form-encoded, so "a b" with action "add" gives "cart/a+b/add"; an empty
        // action gives just "cart/a+b", the cart itself.
        return "cart/" + URLEncoder.encode(device, "UTF-8") + (action.isEmpty() ? "" : "/" + action);
    }

    private String checkoutPath(String device, String action) throws Exception {
        // Same encoding as cartPath under checkout/device; "" gives the checkout summary, "orders"
        // or "web" or "status" a sub-resource.
        return "checkout/device/" + URLEncoder.encode(device, "UTF-8") + (action.isEmpty() ? "" : "/" + action);
    }

    /**
     * A call whose reply, answered or failed, echoes the request's discriminator under key.
     */
    private abstract class CartCall extends ShopCall {
        /**
         * Key and value copied into every reply, success or failure, so the screen can match the
         * reply to the request it sent.
         */
        private final String key;
        private final String value;

        CartCall(Message msg, String key, String value) {
            super(CartRequests.this.context, msg);
            this.key = key;
            this.value = value;
        }

        abstract void reply(JSONObject result, Bundle reply) throws Exception;

        @Override
        final void answer(JSONObject result, Bundle reply) throws Exception {
            reply.putString(key, value);
            reply(result, reply);
        }

        @Override
        void failed(Bundle reply, String message) {
            super.failed(reply, message);
            reply.putString(key, value);
        }

        /**
         * The cart in the shop's answer becomes the app's; its charges follow as 27 when asked.
         */
        final ArrayList<CartItem> keepCart(JSONObject cart, boolean sendCharges) throws Exception {
            // The answer must hold an "items" array; a missing one throws and the whole call fails
            // before anything is cached.
            ArrayList<CartItem> items = cartItems(cart.getJSONArray("items"));
            cache().setCartItems(items);
            if (sendCharges) {
                Bundle charges = new Bundle();
                charges.putBoolean("REQUEST_STATUS", true);
                charges.putString("TAG", string(R.string.list));
                // keepCharges also stores the charges in the cache, so the pushed 27 bundle and
                // the cache hold the same list; it needs a "charges" array in the same object.
                charges.putSerializable(string(R.string.list), keepCharges(cart));
                send(27, charges);
            }
            return items;
        }
    }

    // ---- models ----

    private ArrayList<CartItem> cartItems(JSONArray list) throws Exception {
        ArrayList<CartItem> items = new ArrayList<CartItem>();
        // A null array yields an empty list instead of throwing.
        for (int i = 0; list != null && i < list.length(); i++) {
            items.add(cartItem(list.getJSONObject(i)));
        }
        return items;
    }

    private CartItem cartItem(JSONObject json) throws Exception {
        CartItem item = new CartItem();
        Product product;
        // A line with a full product is parsed by ShopModels; otherwise a stub product is built
        // from product_id and title with no variants.
        if (json.has("product")) {
            product = models.product(json.getJSONObject("product"), false);
        } else {
            product = new Product();
            product.setId(json.getString("product_id"));
            product.setTitle(json.optString("title"));
            product.setVariants(new ArrayList<Variant>());
        }
        int position = json.optInt("variant_position", 0);
        // A stub has zero variants, so it never gets a variant; a full product with 3 variants and
        // variant_position 1 gets variants.get(1) marked as in the cart.
        if (position < product.getVariants().size()) {
            Variant variant = product.getVariants().get(position);
            variant.setInCart(true);
            item.setVariant(variant);
        }
        item.setProduct(product);
        item.setName(json.optString("title"));
        item.setVariantId(json.getString("variant_id"));
        item.setVariantPosition(position);
        item.setQuantity(json.optInt("quantity"));
        item.setMessages(strings(json.optJSONArray("messages")));
        ArrayList<String> changes = strings(json.optJSONArray("changes"));
        // Only a non-empty "changes" list replaces the product's changes, so an empty one keeps
        // what ShopModels set.
        if (!changes.isEmpty()) {
            product.setChanges(changes);
        }
        return item;
    }

    private static ArrayList<String> strings(JSONArray list) throws Exception {
        ArrayList<String> strings = new ArrayList<String>();
        for (int i = 0; list != null && i < list.length(); i++) {
            strings.add(list.getString(i));
        }
        return strings;
    }

    private ArrayList<OrderDetail> keepCharges(JSONObject cart) throws Exception {
        ArrayList<OrderDetail> charges = new ArrayList<OrderDetail>();
        // Every row must have title, amount and addition; one missing field throws and nothing is
        // cached.
        JSONArray rows = cart.getJSONArray("charges");
        for (int i = 0; i < rows.length(); i++) {
            OrderDetail charge = new OrderDetail();
            charge.setTitle(rows.getJSONObject(i).getString("title"));
            // The shop's double is narrowed to float, the type OrderDetail stores.
            charge.setAmount((float) rows.getJSONObject(i).getDouble("amount"));
            charge.setAddition(rows.getJSONObject(i).getBoolean("addition"));
            charges.add(charge);
        }
        cache().setOrderCharges(charges);
        return charges;
    }

    /**
     * The shop's ids of the item a screen sends: the variant by id, else the chosen variant, else
     * the one at its position.
     */
    private static JSONObject itemIds(Serializable value) throws Exception {
        // Anything but a CartItem with a product gives null, which the cart builder treats as no
        // item.
        if (!(value instanceof CartItem) || ((CartItem) value).getProduct() == null) {
            return null;
        }
        CartItem item = (CartItem) value;
        Product product = item.getProduct();
        String variantId = item.getVariantId();
        // The variant id is looked up in order: the item's own id, then its chosen variant's id,
        // then the product's variant at the stored position if that position is in range.
        if ((variantId == null || variantId.isEmpty()) && item.getVariant() != null) {
            variantId = item.getVariant().getId();
        }
        if ((variantId == null || variantId.isEmpty()) && product.getVariants() != null
                && item.getVariantPosition() >= 0 && item.getVariantPosition() < product.getVariants().size()) {
            // Example: no variant id, no chosen variant, position 1 of 3 variants gives the id of
            // the second variant.
            variantId = product.getVariants().get(item.getVariantPosition()).getId();
        }
        // No id from any of the three sources means the shop could not identify the line, so no
        // body is built.
        if (variantId == null || variantId.isEmpty()) {
            return null;
        }
        // A quantity of 0 or less is sent as 1, so an item built without a quantity still adds one
        // unit.
        return new JSONObject().put("product_id", product.getId()).put("variant_id", variantId)
                .put("quantity", item.getQuantity() > 0 ? item.getQuantity() : 1);
    }

    // ---- 9 cart ----

    private ShopCall cart(Message msg, Bundle data, final String tag) {
        final String device = device();
        // Only asks for the 27 charges message after a change; a plain listing never sends it.
        final boolean details = data.getBoolean("send_order_details");
        JSONObject ids;
        try {
            // Any failure reading or building the item leaves ids null, which later turns add,
            // update and delete into no call.
            ids = itemIds(data.getSerializable(string(R.string.cart_item)));
            if (ids != null && string(R.string.update).equals(tag)) {
                // For update the new quantity comes from the bundle's int under "ID", replacing
                // the item's own quantity.
                ids.put("quantity", data.getInt("ID"));
            }
        } catch (Exception e) {
            ids = null;
        }
        final JSONObject body = ids;
        final String action;
        // Listing and clearing are decided before the null check because they need no item.
        if (string(R.string.list).equals(tag)) {
            action = "";
        } else if (string(R.string.clear_list).equals(tag)) {
            action = "clear";
        } else if (body == null) {
            return null;
        } else if (string(R.string.add).equals(tag)) {
            action = "add";
        } else if (string(R.string.update).equals(tag)) {
            action = "update";
        } else if (string(R.string.delete).equals(tag)) {
            action = "remove";
        } else {
            return null;
        }
        return new CartCall(msg, "TAG", tag) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                // The listing uses GET on the cart; every change is a POST to the action path,
                // with an empty object when no item was given.
                return action.isEmpty() ? client.get(cartPath(device, ""))
                        : client.post(cartPath(device, action), body != null ? body : new JSONObject());
            }

            @Override
            void reply(JSONObject result, Bundle reply) throws Exception {
                // Every answer is the whole cart, so it replaces the cached items before the reply
                // is filled.
                ArrayList<CartItem> items = keepCart(result, details && !action.isEmpty());
                if (action.isEmpty()) {
                    reply.putSerializable(string(R.string.list), items);
                } else if (action.equals("add")) {
                    // Add also returns the shop's message under the tag and the line it created,
                    // parsed from "line"; delete and clear return only the echo.
                    reply.putString(tag, result.optString("message"));
                    reply.putSerializable(string(R.string.cart_item), cartItem(result.getJSONObject("line")));
                } else if (action.equals("update")) {
                    reply.putString(tag, result.optString("message"));
                }
            }

            @Override
            void failed(Bundle reply, String message) {
                super.failed(reply, message);
                // For a change the failure text is also put under the tag itself, where success
                // puts the shop's message.
                if (!action.isEmpty()) {
                    reply.putString(tag, message);
                }
            }
        };
    }

    // ---- 27, 30, 31 ----

    private ShopCall charges(Message msg) {
        final String device = device();
        // Re-reads the cart only for its charges; the cached items are left as they were.
        return new CartCall(msg, "TAG", string(R.string.list)) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                return client.get(cartPath(device, ""));
            }

            @Override
            void reply(JSONObject result, Bundle reply) throws Exception {
                reply.putSerializable(string(R.string.list), keepCharges(result));
            }
        };
    }

    private ShopCall resync(Message msg, final boolean details) {
        final String device = device();
        return new CartCall(msg, "TAG", string(R.string.list)) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                return client.get(cartPath(device, ""));
            }

            @Override
            void reply(JSONObject result, Bundle reply) throws Exception {
                // The cart replaces the cached one and the items go back in the reply; charges
                // follow as 27 only when the request asked for them.
                reply.putSerializable(string(R.string.list), keepCart(result, details));
            }
        };
    }

    /**
     * 31: the shop checks the cart against its stock and corrects it; the reply (TAG validate,
     * whatever the request's) says whether it was valid and lists its items with their changes.
     */
    private ShopCall validate(Message msg, final boolean details) {
        final String device = device();
        return new CartCall(msg, "TAG", string(R.string.validate)) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                // Validation is a POST with an empty body; the shop does the checking.
                return client.post(cartPath(device, "validate"), new JSONObject());
            }

            @Override
            void reply(JSONObject result, Bundle reply) throws Exception {
                // The corrected cart is kept before the checked items, so a 27 message, if asked,
                // goes out ahead of this reply.
                keepCart(result.getJSONObject("cart"), details);
                ArrayList<CartItem> checked = cartItems(result.getJSONArray("items"));
                // The checked list, with each line's messages and changes, is cached apart from
                // the cart items.
                cache().setValidateList(checked);
                // The boolean travels as the string "true" or "false".
                reply.putString(string(R.string.cartValid), String.valueOf(result.getBoolean("valid")));
                reply.putSerializable(string(R.string.list), checked);
            }
        };
    }

    // ---- 34 cart settings, 35 coupon ----

    private ShopCall settings(Message msg, final String tag) {
        // TAG cart_order_details only refreshes the cached cart; TAG cart also reports coupon
        // support; any other tag gives no call.
        final boolean details = string(R.string.cart_order_details).equals(tag);
        if (!details && !string(R.string.cart).equals(tag)) {
            return null;
        }
        final String device = device();
        return new ShopCall(context, msg) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                // Both GETs run in one fetch and their results are joined into one object; if
                // either fails the whole call fails.
                return new JSONObject().put("settings", client.get("checkout/settings").getJSONObject("settings"))
                        .put("cart", client.get(cartPath(device, "")));
            }

            @Override
            void answer(JSONObject result, Bundle reply) throws Exception {
                JSONObject cart = result.getJSONObject("cart");
                // Items are cached directly, not through keepCart, so this call never sends 27.
                cache().setCartItems(cartItems(cart.getJSONArray("items")));
                if (details) {
                    reply.putBoolean(string(R.string.cart_order_details), true);
                    return;
                }
                boolean coupons = result.getJSONObject("settings").optBoolean("coupons");
                reply.putBoolean(string(R.string.coupon), coupons);
                final JSONObject coupon = cart.optJSONObject("coupon");
                if (coupons && coupon != null) {
                    // The coupon's state is posted to the main thread's queue instead of being
                    // sent inline, and only when the shop allows coupons and the cart already has
                    // one.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                send(35, couponDetails(coupon, false));
                            } catch (Exception e) {
                                report(e);
                            }
                        }
                    });
                }
            }
        };
    }

    private Bundle couponDetails(JSONObject coupon, boolean removed) throws Exception {
        Bundle details = new Bundle();
        details.putString("TAG", string(R.string.tag_details));
        // REQUEST_STATUS mirrors whether the coupon is applied, not whether the request succeeded.
        details.putBoolean("REQUEST_STATUS", coupon.getBoolean("applied"));
        details.putBoolean("remove_coupon_code", removed);
        details.putString(string(R.string.status), coupon.getString("status"));
        details.putString("couponCode", coupon.getString("code"));
        // The optional texts default to empty strings; status and code are required and throw when
        // absent.
        details.putString("success_status", coupon.optString("success_status"));
        details.putString("failure_status", coupon.optString("failure_status"));
        details.putString(string(R.string.message), coupon.optString("message"));
        return details;
    }

    /**
     * 35: applies the coupon, or removes it (remove_coupon_code). The coupon's state goes first
     * (TAG tag_details), then the new charges (27), then the reply (TAG coupon).
     */
    private ShopCall coupon(Message msg, Bundle data) {
        final String device = device();
        // The code is trimmed and defaults to "" when the bundle has none.
        final String code = data.getString(string(R.string.coupon), "").trim();
        final boolean remove = data.getBoolean("remove_coupon_code");
        return new CartCall(msg, "TAG", string(R.string.coupon)) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                // Removal posts an empty body; applying sends the trimmed code.
                return remove ? client.post(cartPath(device, "coupon/remove"), new JSONObject())
                        : client.post(cartPath(device, "coupon"), new JSONObject().put("code", code));
            }

            @Override
            void reply(JSONObject result, Bundle reply) throws Exception {
                JSONObject coupon = result.optJSONObject("coupon");
                if (remove) {
                    // After a removal the coupon state is built here as not applied with the fail
                    // status, carrying the shop's message.
                    coupon = new JSONObject().put("applied", false).put("status", "status_coupon_fail")
                            .put("code", code).put("message", result.optString("message"));
                }
                // Coupon state first, then keepCart sends the new charges as 27, then the reply
                // returns.
                send(35, couponDetails(coupon, remove));
                keepCart(result, true);
                reply.putBoolean("remove_coupon_code", remove);
            }

            @Override
            void failed(Bundle reply, String message) {
                // A failure still tells the screen whether it was a removal and pushes a
                // not-applied state with the failure text.
                super.failed(reply, message);
                reply.putBoolean("remove_coupon_code", remove);
                try {
                    send(35, couponDetails(new JSONObject().put("applied", false).put("status", "status_coupon_fail")
                            .put("code", code).put("message", message), remove));
                } catch (Exception e) {
                    report(e);
                }
            }
        };
    }

    // ---- 17 view type, 26 payment modes and order ----

    /**
     * 17: with items in the cart, whether the shop checks out on the web (TAG) and whether the
     * customer is logged in; with an empty cart, the tracking page of the device's last order.
     */
    private ShopCall viewType(Message msg) {
        final String device = device();
        return new CartCall(msg, "ID", string(R.string.get_view_type)) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                return client.get(checkoutPath(device, ""));
            }

            @Override
            void reply(JSONObject result, Bundle reply) throws Exception {
                // logged_in is required in every answer; a missing one fails the call.
                reply.putBoolean(string(R.string.is_user_loged_in), result.getBoolean("logged_in"));
                JSONObject last = result.optJSONObject("last_order");
                // With items in the cart TAG says whether checkout mode is "web"; with an empty
                // cart it says whether the last order can be tracked, and false when there is
                // none.
                if (result.getInt("cart_count") > 0) {
                    reply.putBoolean("TAG", "web".equals(result.optString("mode")));
                } else {
                    reply.putBoolean("TAG", last != null && last.optBoolean("trackable"));
                }
                if (last != null) {
                    // The tracking address is returned whenever a last order exists, even when the
                    // cart has items.
                    reply.putString(string(R.string.get_url), last.getString("track_url"));
                }
            }
        };
    }

    private ShopCall paymentModes(Message msg) {
        return new CartCall(msg, "TAG", string(R.string.list)) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                return client.get("checkout/payment-modes");
            }

            @Override
            void reply(JSONObject result, Bundle reply) throws Exception {
                ArrayList<PaymentOption> options = new ArrayList<PaymentOption>();
                // Each mode needs a name; a missing view_types array gives an empty list.
                JSONArray modes = result.getJSONArray("payment_modes");
                for (int i = 0; i < modes.length(); i++) {
                    PaymentOption option = new PaymentOption();
                    option.setName(modes.getJSONObject(i).getString("name"));
                    option.setViewTypes(strings(modes.getJSONObject(i).optJSONArray("view_types")));
                    options.add(option);
                }
                reply.putSerializable(string(R.string.list), options);
            }
        };
    }

    /**
     * 26 get_view_type: places the order of the cart with the chosen payment mode, delivered to the
     * address chosen on the device; the reply names the mode's view type and the order.
     */
    private ShopCall placeOrder(Message msg, Bundle data) {
        final String device = device();
        final JSONObject body = new JSONObject();
        try {
            Serializable option = data.getSerializable(string(R.string.get_view_type));
            // Anything but a PaymentOption sends an empty payment name; only a failure building
            // the body gives no call.
            body.put("payment", option instanceof PaymentOption ? ((PaymentOption) option).getName() : "");
        } catch (Exception e) {
            return null;
        }
        return new CartCall(msg, "TAG", string(R.string.get_view_type)) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                return client.post(checkoutPath(device, "orders"), body);
            }

            @Override
            void reply(JSONObject result, Bundle reply) throws Exception {
                JSONObject order = result.getJSONObject("order");
                // The mode's view type goes under "ID" and the numeric order id is sent as a
                // string under orderId.
                reply.putString("ID", order.getString("view_type"));
                reply.putString("orderId", String.valueOf(order.getInt("id")));
                reply.putString(string(R.string.message), order.optString("message"));
            }
        };
    }

    // ---- 16 checkout page, 28 order status ----

    private ShopCall checkoutPage(Message msg, final String id) {
        // The ID picks the work: get_url opens a web checkout, config and call_back read the
        // checkout settings; other ids give no call.
        final boolean urlAsked = string(R.string.get_url).equals(id);
        if (!urlAsked && !string(R.string.config).equals(id) && !string(R.string.call_back).equals(id)) {
            return null;
        }
        final String device = device();
        return new CartCall(msg, "ID", id) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                // Only the web checkout is a POST; both settings reads use the same GET.
                return urlAsked ? client.post(checkoutPath(device, "web"), new JSONObject()) : client.get("checkout/settings");
            }

            @Override
            void reply(JSONObject result, Bundle reply) throws Exception {
                if (urlAsked) {
                    reply.putString("TAG", result.getString("url"));
                } else if (id.equals(string(R.string.config))) {
                    // config replies with a JSON string whose checkout_backpress defaults to true
                    // when the shop omits back_press.
                    reply.putString(id, new JSONObject().put("checkout_backpress",
                            result.getJSONObject("settings").optBoolean("back_press", true)).toString());
                } else {
                    // call_back replies with the callback_urls list under the same id; the array
                    // is required.
                    reply.putSerializable(id, strings(result.getJSONObject("settings").getJSONArray("callback_urls")));
                }
            }
        };
    }

    /**
     * 28: the status of the order the checkout's callback address names (else the device's last
     * order): the shop's title and message (URL-encoded, as the screen decodes it), and
     * track_order_status false when the order can be tracked.
     */
    private ShopCall orderStatus(Message msg, final String url) {
        final String device = device();
        return new ShopCall(context, msg) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                // The callback address is passed to the shop as the "url" query parameter.
                return client.get(checkoutPath(device, "status"), "url", url);
            }

            @Override
            void answer(JSONObject result, Bundle reply) throws Exception {
                // The reply is one JSON string under config; track_order_status is the inverse of
                // trackable, so a trackable order gives false.
                reply.putString(string(R.string.config), new JSONObject()
                        .put(string(R.string.track_order_status), !result.getBoolean("trackable"))
                        .put(string(R.string.message), URLEncoder.encode(result.getString("message"), "UTF-8"))
                        .put(string(R.string.title), result.getString("title")).toString());
            }
        };
    }
}
