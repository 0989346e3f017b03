/*
 * Opens the return screen from the orders list with no extras. It uses the left-in, right-out
 * pair, the reverse of the slide used from the details screen.
 */
package com.normevo.store675.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.normevo.store675.R;

/*
 * This class used for: To open the corresponding/current Return order details
 */
class OpenReturnOrderFromListListener implements OnClickListener {

    final MyOrdersActivity activity;

    OpenReturnOrderFromListListener(final MyOrdersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Built from the application context and started through the activity, so the animation
        // call below applies.
        Intent intent = new Intent(v.getContext().getApplicationContext(), ReturnOrderActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.shopify_left_in,
                R.anim.shopify_right_out);
    }

}
