package ecommerce.plobalapps.shopify.common;

import android.content.Context;
import android.os.Message;

/**
 * The cart and checkout codes: cart operations (9), checkout web page (16), view type and place order (17), payment modes (26), order charges (27), order status (28), re-sync (30), validation (31), coupons (35).
 */
final class CartRequests implements ShopRequests {

    private final Context context;
    private final ShopClient client;

    CartRequests(Context context, ShopClient client) {
        this.context = context;
        this.client = client;
    }

    @Override
    public boolean send(Message msg) {
        return false;
    }
}
