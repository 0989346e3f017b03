/*
 * Routes replies for GuestLoginActivity by the "TAG" string in the message data. A tag equal to
 * the init resource string, ignoring case, goes to handleInitialization, and any other tag goes to
 * handleResponse. Messages with no data bundle or no TAG key are ignored.
 */
package com.normevo.store675.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.normevo.store675.R;

@SuppressLint("HandlerLeak")
class GuestLoginHandler extends Handler {
    final GuestLoginActivity guestLoginActivity;

    GuestLoginHandler(GuestLoginActivity guestLoginActivity) {
        this.guestLoginActivity = guestLoginActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle msgBundle = msg.getData();
        if (null != msgBundle) {
            if (msgBundle.containsKey("TAG")) {
                if (msgBundle.getString("TAG").equalsIgnoreCase(guestLoginActivity.getResources()
                        .getString(R.string.init))) {
                    guestLoginActivity.handleInitialization(msg);
                } else {
                    guestLoginActivity.handleResponse(msg);
                }
            }
        }
    }
}
