/*
 * Confirms the chosen payment option when the submit button is pressed, requiring first a
 * selection and then a network connection.
 */
package com.normevo.store675.activities;

import android.view.View;
import android.view.View.OnClickListener;

import com.normevo.store675.R;

class PaymentSubmitListener implements OnClickListener {

    final PaymentOptionsActivity activity;

    PaymentSubmitListener(final PaymentOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Selection is checked before connectivity, so with nothing chosen the user sees the
        // select-payment toast even when offline. -1 means no option has been tapped.
        if (activity.paymentOptionsAdapter.selectedPosition != -1) {

            if (activity.networkChecker.isConnected()) {
                // The chosen option is passed to confirmPaymentMode.
                activity.confirmPaymentMode(activity.paymentOptionsAdapter.items
                        .get(activity.paymentOptionsAdapter.selectedPosition));
            } else {
                // With an option chosen but no connection, an alert is shown and nothing is
                // confirmed.
                activity.showAlert(activity.getResources().getString(R.string.check_internet));
            }
        } else {
            activity.showToast(activity.getResources().getString(R.string.select_payment_mode));
        }
    }
}
