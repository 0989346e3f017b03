/*
 * Any dialog button using this listener closes the splash activity; which button was pressed is
 * not checked.
 */
package com.normevo.store675.activities;

import android.content.DialogInterface;

class SplashExitDialogListener implements android.content.DialogInterface.OnClickListener {

    final SplashActivity owner;

    SplashExitDialogListener(SplashActivity owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.finish();
    }
}
