/*
 * Dialog button handler that cancels the dialog and then finishes PaymentOptionsActivity, leaving
 * the payment options screen.
 */
package com.normevo.store675.activities;

import android.content.DialogInterface;

class PaymentCancelListener implements DialogInterface.OnClickListener {

    final PaymentOptionsActivity activity;

    PaymentCancelListener(final PaymentOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.finish();
    }
}
