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
        // The back arrow returns the selected address, as Back does.
        activity.returnSelectedAddress();
    }
}
