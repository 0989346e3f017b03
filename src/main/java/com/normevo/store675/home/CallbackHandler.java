/*
 * Routes messages posted to it on to the checkout fragment: only what 16 is handed to
 * CheckoutWebViewFragment.deliverResponse with the owner, and all other codes are dropped.
 */
package com.normevo.store675.home;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class CallbackHandler extends Handler {

    final CheckoutWebViewFragment owner;

    CallbackHandler(CheckoutWebViewFragment owner) {
        // The no-argument Handler constructor binds to the creating thread's Looper, so this must
        // be built on a thread that has one.
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                return;
            case 16:
                CheckoutWebViewFragment.deliverResponse(owner, message);
                break;
        }
    }
}
