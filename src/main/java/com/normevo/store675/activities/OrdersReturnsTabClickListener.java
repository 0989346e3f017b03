/*
 * Switches the orders screen to its returns tab by swapping which of two layouts is visible and
 * recolouring both tab labels. It reads and writes MyOrdersActivity fields directly and keeps no
 * state of its own.
 */
package com.normevo.store675.activities;

import android.view.View;
import android.view.View.OnClickListener;

import com.normevo.store675.R;

/*
 * This class used for: To handle the condition when return orders tab clicked in orders screen
 */
class OrdersReturnsTabClickListener implements OnClickListener {

    final MyOrdersActivity activity;

    OrdersReturnsTabClickListener(final MyOrdersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Mirrors the orders tab listener: the returns layout shows, and the orders tab goes back
        // to defaultTextColor.
        activity.ordersLayout.setVisibility(View.GONE);
        activity.returnsLayout.setVisibility(View.VISIBLE);
        // The selected tab is marked with title_background_color.
        activity.returnsTab.setTextColor(activity.getResources().getColor(
                R.color.title_background_color));
        activity.ordersTab.setTextColor(activity.defaultTextColor);
    }

}
