/*
 * Returns from the order confirmation screen to the addresses screen.
 */
package com.normevo.store675.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.normevo.store675.R;

class BackToAddressesListener implements OnClickListener {

    final OrderConfirmationActivity activity;

    BackToAddressesListener(final OrderConfirmationActivity activity) {
        this.activity = activity;
    }
    /*
     * Opens the addresses screen and closes the confirmation screen
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, MyAddressesActivity.class);
        activity.startActivity(intent);
        // Finishing after the start removes the confirmation screen from the back stack, so Back
        // from the addresses screen does not return to it.
        activity.finish();
        activity.overridePendingTransition(R.anim.shopify_right_in,
                R.anim.shopify_left_out);
    }
}
