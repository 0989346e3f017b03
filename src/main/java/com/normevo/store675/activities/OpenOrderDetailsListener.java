/*
 * Opens the order details screen from the orders list. The intent carries no extras, so nothing
 * about which order was tapped is passed.
 */
package com.normevo.store675.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.normevo.store675.R;

/*
 * This class used for: To open the corresponding/current order details
 */
class OpenOrderDetailsListener implements OnClickListener {

    final MyOrdersActivity activity;

    OpenOrderDetailsListener(final MyOrdersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext().getApplicationContext(),
                MyOrdersDetailsActivity.class);
        activity.startActivity(intent);
        // Uses the left-in, right-out pair, matching the other listeners on the orders list.
        activity.overridePendingTransition(R.anim.shopify_left_in,
                R.anim.shopify_right_out);
    }
}
