// Stand-in for the store's Shopify back end (not the real service), part of the in-process stub
// server: carts per device, order charges, coupons, stock checks, payment modes, checkout with its callback, orders and their status.
package stubserver;

import com.sun.net.httpserver.HttpServer;

final class ShopCart {

    private final ShopBackend shop;
    private final ShopAccounts accounts;

    private ShopCart(ShopBackend shop, ShopAccounts accounts) {
        this.shop = shop;
        this.accounts = accounts;
    }

    static ShopCart register(HttpServer server, ShopBackend shop, ShopAccounts accounts) {
        return new ShopCart(shop, accounts);
    }
}
