package ecommerce.plobalapps.shopify.common;

import android.content.Context;
import android.os.Message;

/**
 * The account codes: login state and account forms, register and guest (8), the info and more menus (11, 38), my account page (15), contact details (21), addresses and place lists (22, 25), logout (23).
 */
final class AccountRequests implements ShopRequests {

    private final Context context;
    private final ShopClient client;

    AccountRequests(Context context, ShopClient client) {
        this.context = context;
        this.client = client;
    }

    @Override
    public boolean send(Message msg) {
        return false;
    }
}
