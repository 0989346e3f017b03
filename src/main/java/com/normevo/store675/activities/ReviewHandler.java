/*
 * Delivers service replies for ReviewActivity on the main thread; only messages with what 1, the
 * same number submitCode uses as its request type, reach the activity's response handler, and
 * others go to Handler's default.
 */
package com.normevo.store675.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class ReviewHandler extends Handler {
    final ReviewActivity activity;


    ReviewHandler(ReviewActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                ReviewActivity.dispatchResponse(this.activity, msg);
                return;
            default:
                super.handleMessage(msg);
                return;
        }
    }
}
