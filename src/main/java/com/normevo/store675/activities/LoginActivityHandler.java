/*
 * Dispatches messages to LoginActivity by msg.what: 8 goes to handleSubmit and 9 goes to
 * handleOrder, each receiving the whole message. Any other value is ignored.
 */
package com.normevo.store675.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class LoginActivityHandler extends Handler {
    final LoginActivity loginActivity;

    LoginActivityHandler(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 8:
                loginActivity.handleSubmit(msg);
                break;

            case 9:
                loginActivity.handleOrder(msg);
                break;
        }
    }
}
