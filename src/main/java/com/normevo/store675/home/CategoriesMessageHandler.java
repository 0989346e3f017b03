/*
 * Runs on the looper of the thread that created it and hands each reply Message, whole, to the
 * matching CategoriesFragment method.
 */
package com.normevo.store675.home;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Routes service responses to the categories fragment by message code. Codes other than 4, 19, 34,
 * 39 and 40 are dropped. Holds a strong reference to the fragment.
 */
@SuppressLint("HandlerLeak")
class CategoriesMessageHandler extends Handler {

    final CategoriesFragment fragment;

    CategoriesMessageHandler(CategoriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // A new response code needs its own case here, paired with a fragment method. This handler
        // neither changes nor recycles the messages.
        switch (msg.what) {

            case 4:
                fragment.handleCategoryResponse(msg);
                break;
            case 19:
                fragment.handleBannerResponse(msg);
                break;
            case 34:
                fragment.handlePaginationResponse(msg);
                break;
            case 39:
                fragment.handleLoadMoreResponse(msg);
                break;
            case 40:
                fragment.handleRefreshResponse(msg);
                break;
        }
    }
}
