/*
 * Sends the chosen address with a request when the deliver button is tapped. If no row is
 * selected, it asks the user to add an address instead.
 */
package com.normevo.store675.activities;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.normevo.store675.R;

/*
 * This class is used for: Store the selected address in cart for delivery
 */
class AddressDeliveryListener implements OnClickListener {

    final MyAddressesActivity activity;

    AddressDeliveryListener(final MyAddressesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (activity.addressAdapter.selectedPosition != -1) {
            activity.progressDialog.setTitle(activity.getResources().getString(R.string.check_pincode));
            activity.progressDialog.setMessage(activity.getResources().getString(R.string.please_wait_msg));
            // The progress dialog uses the pincode-check title and is shown before the request
            // goes out.
            activity.progressDialog.show();

            Bundle data = new Bundle();
            // The "TAG" entry holds the key under which the address itself is stored on the next
            // line; both come from the add string.
            data.putString("TAG", activity.getString(R.string.add));
            data.putSerializable(activity.getString(R.string.add), activity.addressAdapter.addresses.get(activity.addressAdapter.selectedPosition));
            // Code 22 matches the AddressHandler case that calls handleResponse.
            activity.sendRequest(22, data);
        } else {
            activity.showToast("Please add address for delivery.");
        }
    }
}
