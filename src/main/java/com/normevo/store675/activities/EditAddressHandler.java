/*
 * Dispatches service replies for the address screen. Code 22, which the country, state and city
 * lookups share, goes to handleAddressDataResponse, code 25 goes to handleSaveAddressResponse, and
 * other codes are dropped.
 */
package com.normevo.store675.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class EditAddressHandler extends Handler {

    final EditAddressActivity owner;

    EditAddressHandler(EditAddressActivity owner) {
        this.owner = owner;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;

            case 22:
                owner.handleAddressDataResponse(message);
                break;

            case 25:
                owner.handleSaveAddressResponse(message);
                break;

        }
    }

}
