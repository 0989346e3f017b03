/*
 * Opens the address editor from the addresses screen with a slide animation and no extras.
 * AddressEditClickListener differs only in that it passes the row's address under "TAG".
 */
package com.normevo.store675.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.normevo.store675.R;

class AddAddressClickListener implements OnClickListener {

    final MyAddressesActivity activity;

    AddAddressClickListener(final MyAddressesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, EditAddressActivity.class);
        activity.startActivity(intent);
        // Called right after startActivity so the slide pair applies to this transition.
        activity.overridePendingTransition(R.anim.shopify_right_in,
                R.anim.shopify_left_out);
    }
}
