/*
 * Routes CartPageFragment's replies by what code to one handler method each, with no call to the
 * base handleMessage. Several codes match requests sent elsewhere in this package, such as 17 from
 * PlaceOrderClickListener and 30 from UpdateCartPositiveListener.
 */
package com.normevo.store675.home;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class ResponseHandler extends Handler {
    /**
     * Held strongly for as long as this handler or its queued messages live.
     */
    final CartPageFragment fragment;

    ResponseHandler(CartPageFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Replies keep the code of their request; every other code is dropped.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 8:
                fragment.handleLoginCheck(msg);
                break;
            case 9:
                fragment.handleUpdateDeleteResponse(msg);
                break;
            case 17:
                fragment.handlePlaceOrderResponse(msg);
                break;
            case 27:
                fragment.handleListResponse(msg);
                break;
            case 30:
                fragment.handleOrderResponse(msg);
                break;
            case 31:
                fragment.handleValidateResponse(msg);
                break;
            case 34:
                fragment.handleCartResponse(msg);
                break;
            case 35:
                fragment.handleCouponResult(msg);
                break;
            default:
                break;
        }
    }
}
