/*
 * Opens the exchange screen from the order details screen with no extras, sliding forward.
 */
package com.normevo.store675.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.normevo.store675.R;

/*
 * This class used for: To open the exchange orders screen from details screen
 */
class OpenExchangeFromDetailsListener implements OnClickListener {

    final MyOrdersDetailsActivity activity;

    OpenExchangeFromDetailsListener(final MyOrdersDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The intent is built from the application context but started through the activity. The
        // new screen therefore joins this activity's task and the transition below applies.
        Intent intent = new Intent(v.getContext().getApplicationContext(), ExchangeOrderActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.shopify_right_in,
                R.anim.shopify_left_out);
    }

}
