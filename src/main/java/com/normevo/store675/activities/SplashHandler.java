package com.normevo.store675.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Holds the activity directly, so any message still queued reaches it.
 */
@SuppressLint("HandlerLeak")
class SplashHandler extends Handler {
    final SplashActivity owner;

    SplashHandler(SplashActivity owner) {
        this.owner = owner;
    }

    public void handleMessage(Message message) {
        // 1 goes to the app details reply, 41 to the analytics reply, and other codes to the
        // default Handler.
        switch (message.what) {
            case 1:
                owner.handleInitResponse(message);
                break;
            case 41:
                owner.handleAnalyticsResponse(message);
                break;
            default:
                super.handleMessage(message);
                break;
        }
    }
}
