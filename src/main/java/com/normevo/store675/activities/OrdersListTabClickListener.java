package com.normevo.store675.activities;

import android.view.View;
import android.view.View.OnClickListener;

import com.normevo.store675.R;

/*
 * This class used for: To handle the condition when orders tab clicked in orders screen 
 */
class OrdersListTabClickListener implements OnClickListener {

    final MyOrdersActivity activity;

    OrdersListTabClickListener(final MyOrdersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Only one of the two layouts is visible at a time. The inactive tab goes back to
        // defaultTextColor.
        activity.ordersLayout.setVisibility(View.VISIBLE);
        activity.returnsLayout.setVisibility(View.GONE);
        activity.ordersTab.setTextColor(activity.getResources().getColor(
                R.color.title_background_color));
        activity.returnsTab.setTextColor(activity.defaultTextColor);
    }

}
