/*
 * Routes replies from the background service to ProductActivity on the main thread, picking the
 * activity method by the message's what code. Unknown codes fall through to Handler's default
 * handleMessage, which does nothing with them.
 */
package com.normevo.store675.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class ProductHandler extends Handler {
    final ProductActivity activity;


    ProductHandler(ProductActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 5:
                this.activity.handleProductsPage(msg);
                return;
            case 10:
                this.activity.handleWishlistResult(msg);
                return;
            case 12:
                this.activity.handleSortOptions(msg);
                return;
            case 13:
                this.activity.handleProductsResult(msg);
                return;
            case 33:
                this.activity.handleFilterValues(msg);
                return;
            case 34:
                this.activity.handleFilterVisibility(msg);
                return;
            default:
                super.handleMessage(msg);
                return;
        }
    }
}
