/*
 * Routes messages back into MyAddressesActivity by their what code: 22 goes to handleResponse, 31
 * to handleValidateResponse, and any other code is dropped.
 */
package com.normevo.store675.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class AddressHandler extends Handler {

    final MyAddressesActivity activity;

    AddressHandler(final MyAddressesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        // Runs on the looper of the thread that created this handler.
        switch (msg.what) {

            case 22: {
                activity.handleResponse(msg);
            }
            break;

            case 31: {
                activity.handleValidateResponse(msg);
            }
            break;

            default:
                break;
        }
    }


}
