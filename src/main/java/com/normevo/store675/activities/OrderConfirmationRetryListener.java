package com.normevo.store675.activities;

import android.view.View;
import android.view.View.OnClickListener;

class OrderConfirmationRetryListener implements OnClickListener {

    final OrderConfirmationActivity activity;

    OrderConfirmationRetryListener(final OrderConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Retry reconnects the whole service rather than repeating a single request.
        activity.connectShopifyService();
    }
}
