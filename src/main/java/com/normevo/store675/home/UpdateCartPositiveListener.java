/*
 * Builds a fresh bundle on each tap, with TAG set to the list string and send_order_details set to
 * true. It then sends request 30, whose reply ResponseHandler passes to handleOrderResponse.
 */
package com.normevo.store675.home;

import android.content.DialogInterface;
import android.os.Bundle;

import com.normevo.store675.R;

/**
 * "Try Again" after a failed cart re-sync sends the re-sync (request 30) again.
 */
class UpdateCartPositiveListener implements DialogInterface.OnClickListener {
    final CartPageFragment fragment;

    UpdateCartPositiveListener(CartPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bundle bundle = new Bundle();
        bundle.putString("TAG", fragment.getString(R.string.list));
        bundle.putBoolean("send_order_details", true);
        fragment.sendRequest(30, bundle);
    }
}
