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

    /**
     * Routes service replies by message code; unknown codes go to the Handler default.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 5:
                this.activity.handleProductList(msg);
                return;
            case 10:
                ProductActivity.access$2100(this.activity, msg);
                return;
            case 12:
                ProductActivity.access$1600(this.activity, msg);
                return;
            case 13:
                this.activity.handleFilterResult(msg);
                return;
            case 33:
                ProductActivity.access$1800(this.activity, msg);
                return;
            case 34:
                ProductActivity.access$2400(this.activity, msg);
                return;
            default:
                super.handleMessage(msg);
                return;
        }
    }
}
