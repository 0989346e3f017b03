/*
 * Dialog button handler with an empty body; a click does nothing beyond what the dialog does by
 * itself for its buttons.
 */
package com.normevo.store675.activities;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

    final BankDepositClickListener owner;

    DialogDismissListener(final BankDepositClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
