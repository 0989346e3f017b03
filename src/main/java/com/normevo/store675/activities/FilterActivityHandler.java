/*
 * Handler tied to a FilterActivity2 that receives messages on the looper of the thread that
 * created it. The switch names case 8, but neither that branch nor the default one takes any
 * action.
 */
package com.normevo.store675.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class FilterActivityHandler extends Handler {
    final FilterActivity2 filterActivity;

    FilterActivityHandler(FilterActivity2 filterActivity) {
        this.filterActivity = filterActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 8:
                break;
            default:
                break;

        }

    }
}
