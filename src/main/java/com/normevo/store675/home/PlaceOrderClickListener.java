/*
 * Click handler for CartPageFragment's place order button. Offline it shows check_internet and
 * sends nothing; online it sends request 17, which ResponseHandler answers through
 * handlePlaceOrderResponse.
 */
package com.normevo.store675.home;

import android.os.Bundle;
import android.view.View;

import com.normevo.store675.R;

/**
 * Place order asks the service how to check out (request 17, ID get_view_type). The reply opens
 * the web checkout, the login, the address list or validates the cart.
 */
class PlaceOrderClickListener implements View.OnClickListener {
    final CartPageFragment fragment;

    PlaceOrderClickListener(CartPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!fragment.networkHelper.isConnected()) {
            fragment.showMessage(fragment.getString(R.string.check_internet));
            return;
        }
        Bundle bundle = new Bundle();
        // The ID value is the text of the get_view_type string resource, not the resource id.
        bundle.putString("ID", fragment.getString(R.string.get_view_type));
        fragment.sendRequest(17, bundle);
    }
}
