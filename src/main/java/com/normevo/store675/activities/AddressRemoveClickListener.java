package com.normevo.store675.activities;

import android.view.View;
import android.view.View.OnClickListener;

/*
 * This class is used for: Telling the user that removing an address is not available
 */
class AddressRemoveClickListener implements OnClickListener {

    /**
     * The remove button only shows a message.
     */
    final AddressAdapter adapter;

    AddressRemoveClickListener(final AddressAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Nothing is changed or sent.
        adapter.activity.showToast("API is not available!!");
    }
}
