/*
 * Dialog button handler for PaymentOptionsActivity whose click body is empty, so pressing the
 * button leaves the screen and its state unchanged.
 */
package com.normevo.store675.activities;

import android.content.DialogInterface;

class PaymentDialogDismissListener implements DialogInterface.OnClickListener {

    final PaymentOptionsActivity activity;

    PaymentDialogDismissListener(final PaymentOptionsActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {

    }
}
