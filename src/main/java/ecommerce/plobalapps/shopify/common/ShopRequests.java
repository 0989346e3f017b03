/*
 * Base of the request groups: a subclass maps a message to a ShopCall, and send() queues that call
 * on the shared client or returns false, so a caller can offer one message to several groups until
 * one accepts it.
 */
package ecommerce.plobalapps.shopify.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import plobalapps.android.baselib.utils.AppInfo;
import plobalapps.android.baselib.utils.DataManager;

/**
 * A group of request codes served against the shop.
 */
abstract class ShopRequests {

    final Context context;
    final ShopClient client;

    ShopRequests(Context context, ShopClient client) {
        this.context = context;
        this.client = client;
    }

    /**
     * The call that serves the message, or null when the group does not serve its code (or, for
     * codes selected by TAG, its TAG).
     */
    abstract ShopCall call(Message msg, Bundle data);

    /**
     * Starts serving the message and returns true, or returns false when the group does not serve
     * it.
     */
    final boolean send(Message msg) {
        // call() always receives a bundle, never null.
        ShopCall call = call(msg, msg.getData() != null ? msg.getData() : new Bundle());
        if (call == null) {
            return false;
        }
        client.enqueue(call);
        return true;
    }

    /**
     * Shortcuts for subclasses: resource strings, the shared cache and the device id, all resolved
     * through the stored context.
     */
    String string(int id) {
        return context.getString(id);
    }

    DataManager cache() {
        return DataManager.getInstance(context);
    }

    String device() {
        return AppInfo.getInstance(context).getDeviceId();
    }
}
