/*
 * Retry button of the payment alert. When online it shows the progress dialog and asks the service
 * again for the mode list with request 26 and the list TAG, which handleResponse matches. When
 * offline it shows a fresh alert instead.
 */
package com.normevo.store675.activities;

import android.content.DialogInterface;
import android.os.Bundle;

import com.normevo.store675.R;

class PaymentRetryDialogListener implements DialogInterface.OnClickListener {

    final PaymentOptionsActivity activity;

    PaymentRetryDialogListener(final PaymentOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The request is sent and the dialog is cancelled only when a connection is available.
        if (activity.networkChecker.isConnected()) {

            activity.progressDialog.setTitle(activity.getResources()
                    .getString(R.string.loading_payment_options));
            activity.progressDialog.setMessage(activity.getResources().getString(R.string.please_wait_msg));
            activity.progressDialog.show();

            Bundle bundle = new Bundle();
            // TAG is stored with putSerializable here, not putString. A String value reads back
            // either way.
            bundle.putSerializable("TAG", activity.getResources()
                    .getString(R.string.list));
            // Uses the same code 26 as PaymentConfirmDialogListener, with a different TAG.
            activity.sendRequest(26, bundle);
            dialog.cancel();
        } else {
            // Offline, another alert with its own Retry and Cancel is shown, so the user can try
            // again.
            activity.showAlert(activity.getResources().getString(
                    R.string.internet_unavailble));
        }
    }

}
