/*
 * Routes service replies on the thank-you screen: code 17 goes to handleTrackOrderResponse, code
 * 28 goes to handleOrderStatus, and other codes are dropped without reaching the default Handler.
 */
package com.normevo.store675.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class ThankYouHandler extends Handler {
    final ThankYouActivity owner;

    ThankYouHandler(ThankYouActivity owner) {
        this.owner = owner;
    }

    public void handleMessage(Message message) {

        switch (message.what) {

            case 17:
                owner.handleTrackOrderResponse(message);
                break;

            case 28:
                owner.handleOrderStatus(message);
                break;

            default:
                break;

        }
    }

}
