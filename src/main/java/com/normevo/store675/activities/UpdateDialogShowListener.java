/*
 * Puts handlers on the update dialog's buttons once it is shown: UpdateDialogStoreListener on the
 * positive button and UpdateDialogExitListener on the negative one, both reaching the activity
 * through this object.
 */
package com.normevo.store675.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

class UpdateDialogShowListener implements DialogInterface.OnShowListener {

    final SplashActivity activity;
    final AlertDialog dialog;

    UpdateDialogShowListener(SplashActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onShow(DialogInterface dialogInterface) {
        // Setting the buttons' own click listeners here replaces the dialog's default handling,
        // which closes the dialog when a button is pressed.
        Button updateButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button closeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        updateButton.setOnClickListener(new UpdateDialogStoreListener(this));
        closeButton.setOnClickListener(new UpdateDialogExitListener(this));
    }
}
