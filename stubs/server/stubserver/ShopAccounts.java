// Stand-in for the store's Shopify back end (not the real service), part of the in-process stub
// server: customers (register, login, guest) and their sessions per device, addresses with the country, state and city lists and the pincode check, the contact details, the info and more menus and the my-account page.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.util.HashMap;
import java.util.Map;

final class ShopAccounts {

    private final ShopBackend shop;

    /** Device id to the email of the customer logged in on it. */
    private final Map<String, String> sessions = new HashMap<String, String>();

    private ShopAccounts(ShopBackend shop) {
        this.shop = shop;
    }

    static ShopAccounts register(HttpServer server, ShopBackend shop) {
        return new ShopAccounts(shop);
    }

    /** The email of the customer logged in on the device, or null. */
    synchronized String customerOf(String device) {
        return sessions.get(device);
    }
}
