/*
 * Routes messages to OrderConfirmationActivity: code 27 goes to handleResponse, and any other code
 * is dropped.
 */
package com.normevo.store675.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class OrderConfirmationHandler extends Handler {

    final OrderConfirmationActivity activity;

    OrderConfirmationHandler(final OrderConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        // Runs on the looper of the thread that created this handler.
        switch (msg.what) {

            case 27: {
                activity.handleResponse(msg);
            }
            break;

            default:
                break;
        }
    }



}
