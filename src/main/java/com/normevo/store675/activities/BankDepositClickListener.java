/*
 * Shows a confirmation dialog over BankDepositActivity when the bound view is tapped. The positive
 * button hands off to ThankYouNavListener and the negative one to DialogDismissListener, and both
 * are built around this listener.
 */
package com.normevo.store675.activities;

import android.app.AlertDialog;
import android.view.View;

import com.normevo.store675.R;

class BankDepositClickListener implements View.OnClickListener {
    final BankDepositActivity bankDepositActivity;

    BankDepositClickListener(BankDepositActivity bankDepositActivity) {
        this.bankDepositActivity = bankDepositActivity;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(bankDepositActivity);
        builder.setMessage(R.string.confirm_noted_bank_details)
                .setPositiveButton("Yes, proceed.", new ThankYouNavListener(this))
                .setNegativeButton("Cancel", new DialogDismissListener(this));
        builder.create().show();
    }
}
