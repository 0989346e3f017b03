/*
 * Receives service replies on the main thread for PaymentOptionsActivity and forwards only
 * messages whose what is 26 to its response dispatcher; every other message is dropped without
 * calling the superclass.
 */
package com.normevo.store675.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class PaymentOptionsHandler extends Handler {
    final PaymentOptionsActivity activity;

    PaymentOptionsHandler(PaymentOptionsActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 26:
                PaymentOptionsActivity.dispatchResponse(this.activity, msg);
                return;
            default:
                return;
        }
    }
}
