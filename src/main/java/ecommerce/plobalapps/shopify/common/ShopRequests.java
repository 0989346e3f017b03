package ecommerce.plobalapps.shopify.common;

import android.os.Message;

/**
 * A group of request codes served against the shop.
 */
interface ShopRequests {

    /**
     * Starts serving the message and returns true, or returns false when the group does not serve
     * its code (or, for codes selected by TAG, its TAG).
     */
    boolean send(Message msg);
}
