/*
 * Handles the confirm button of the payment-mode dialog. It shows the activity's shared progress
 * dialog, packs the chosen PaymentOption into a bundle and sends request 26 through
 * PaymentOptionsActivity.sendRequest. The reply reaches PaymentOptionsActivity.handleResponse,
 * which dismisses that progress dialog and, on the get_view_type TAG, opens the payment view. Any
 * exception in these steps is reported through ErrorReportTask.
 */
package com.normevo.store675.activities;

import android.content.DialogInterface;
import android.os.Bundle;

import com.normevo.store675.R;

import plobalapps.android.baselib.model.PaymentOption;
import plobalapps.android.baselib.utils.ErrorReportTask;

class PaymentConfirmDialogListener implements DialogInterface.OnClickListener {

    final PaymentOptionsActivity activity;
    /**
     * Option captured when the dialog was built, so a different selection made later in the list
     * does not change what is sent.
     */
    final PaymentOption item;

    PaymentConfirmDialogListener(final PaymentOptionsActivity activity, final PaymentOption item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        try {
            // The progress dialog is shown before sending and is not dismissed by this listener.
            activity.progressDialog.setTitle("Loading..");
            activity.progressDialog.setMessage(activity.getResources().getString(R.string.please_wait_msg));
            activity.progressDialog.show();

            Bundle bundle = new Bundle();
            // The option is stored under the get_view_type key, and the same string is used as the
            // TAG.
            bundle.putSerializable(activity.getResources().getString(
                    R.string.get_view_type), item);
            bundle.putString("TAG", activity.getResources().getString(
                    R.string.get_view_type));
            // Uses the same code 26 as the payment list load. The TAG is what differs.
            activity.sendRequest(26, bundle);

        } catch (Exception e) {
            // A failure is reported with this class name instead of being raised.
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
