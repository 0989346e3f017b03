/*
 * Routes each incoming Message to the activity by the TAG string in its data bundle. The init
 * reply goes to handleInitResponse and the register reply to handleRegisterResponse, and each
 * receives the whole message.
 */
package com.normevo.store675.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.normevo.store675.R;

/**
 * Sends init and register replies to the matching handler in the activity.
 */
@SuppressLint("HandlerLeak")
class LoginRegisterHandler extends Handler {

    /**
     * Activity that replies are dispatched to. It is held for as long as the handler lives.
     */
    final LoginRegisterActivity activity;

    LoginRegisterHandler(final LoginRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();

        // Messages without a TAG are ignored. The tag is compared with string resources ignoring
        // case, and other tags do nothing.
        if (bundle != null && bundle.containsKey("TAG")) {
            String tag = bundle.getString("TAG");
            // Init is tested first, so a tag that matched both resources would only reach
            // handleInitResponse. The resource strings are read again for every message.
            if (tag.equalsIgnoreCase(activity.getResources().getString(
                    R.string.init))) {
                activity.handleInitResponse(msg);
            } else if (tag.equalsIgnoreCase(activity.getResources().getString(
                    R.string.register))) {
                activity.handleRegisterResponse(msg);
            }

        }
    }
}
