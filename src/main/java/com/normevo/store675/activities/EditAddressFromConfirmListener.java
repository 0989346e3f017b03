/*
 * Opens the address editor from the confirmation screen without an address extra. The confirmation
 * screen stays on the back stack, so the user returns to it.
 */
package com.normevo.store675.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.normevo.store675.R;

/*
 * This class is used for: Opening the address editor from the confirmation screen
 */
class EditAddressFromConfirmListener implements OnClickListener {

    final OrderConfirmationActivity activity;

    EditAddressFromConfirmListener(final OrderConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, EditAddressActivity.class);
        activity.startActivity(intent);
        // Uses the same forward slide pair as the other address screens.
        activity.overridePendingTransition(R.anim.shopify_right_in,
                R.anim.shopify_left_out);
    }
}
