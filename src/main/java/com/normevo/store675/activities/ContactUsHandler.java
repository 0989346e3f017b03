/*
 * Receives replies on the contact screen. Code 21, the code the contact requests are sent with,
 * passes the message to the owner and then hides the progress bar, and any other code goes to the
 * default Handler.
 */
package com.normevo.store675.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

@SuppressLint("HandlerLeak")
class ContactUsHandler extends Handler {
    final ContactUsActivity owner;

    ContactUsHandler(ContactUsActivity owner) {
        this.owner = owner;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 21:
                owner.handleContactUsResponse(message);
                owner.progressBar.setVisibility(View.GONE);
                break;

            default:
                super.handleMessage(message);
                break;

        }
    }
}
