/*
 * Builds one shared ShopClient and the three request groups once, then offers each message to the
 * groups in order, catalogue first, so a code served by an earlier group never reaches a later
 * one.
 */
package ecommerce.plobalapps.shopify.common;

import android.content.Context;
import android.os.Message;

/**
 * Serves the screens' request codes (all but 1 and 41) for the Shopify platform; FeatureFactory
 * creates one per message by reflection. Each group of codes is a ShopRequests; the first that
 * serves a message answers it.
 */
public class RequestHandler {

    private final ShopRequests[] groups;

    public RequestHandler(Context context) {
        // Falls back to the given context when it has no application context; the client and every
        // group keep this one.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ShopClient client = new ShopClient(app);
        groups = new ShopRequests[] {new CatalogueRequests(app, client), new AccountRequests(app, client),
                new CartRequests(app, client)};
    }

    /**
     * True when the message is being served; its reply goes to msg.replyTo later.
     */
    public boolean sendRequest(Message msg) {
        if (msg == null) {
            return false;
        }
        for (ShopRequests group : groups) {
            if (group.send(msg)) {
                return true;
            }
        }
        return false;
    }
}
