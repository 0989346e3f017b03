/*
 * Handles a tap on the payment options list. It marks the tapped option as selected, copies that
 * option's view types into the activity's shared viewTypes list and asks the activity to redraw
 * them. PaymentSubmitListener later reads the same selectedPosition to pick the option to confirm.
 */
package com.normevo.store675.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.normevo.store675.R;

import java.util.ArrayList;

import plobalapps.android.baselib.model.PaymentOption;
import plobalapps.android.baselib.utils.ErrorReportTask;

/*
 * This class is used for: Selecting a payment option and showing its view types
 */
class PaymentOptionItemClickListener implements OnItemClickListener {

    final PaymentOptionsActivity activity;

    PaymentOptionItemClickListener(final PaymentOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {

            activity.paymentOptionsAdapter.selectedPosition = position;
            // Redraws the list so the selection mark moves to the tapped row.
            activity.paymentOptionsAdapter.notifyDataSetChanged();
            PaymentOption item = activity.paymentOptionsAdapter.items
                    .get(activity.paymentOptionsAdapter.selectedPosition);
            // Clearing first replaces the previous option's types. Without it, tapping two options
            // in turn would leave both sets in the list.
            activity.viewTypes.clear();
            ArrayList optionViewTypes = item.getViewTypes();

            // Copies the types one by one in their original order into the list the activity
            // already holds, rather than replacing that list.
            for (int i=0; i<optionViewTypes.size(); i++) {
                activity.viewTypes.add(optionViewTypes.get(i));
            }

            // Called after the copy so the activity renders the complete new set of types.
            activity.updateViewTypes();

        } catch (Exception e) {

            // A failure, such as a position outside the items, is reported instead of raised.
            new ErrorReportTask(activity, e,
                    activity.getResources().getString(
                            R.string.app_id),
                    activity.getResources().getString(
                            R.string.api_key), this
                    .getClass().getSimpleName())
                    .execute();
        }
    }
}
