/*
 * A press on any dialog button using this listener runs the splash activity's API version check
 * again.
 */
package com.normevo.store675.activities;

import android.content.DialogInterface;

class SplashRetryDialogListener implements android.content.DialogInterface.OnClickListener {

    final SplashActivity owner;

    SplashRetryDialogListener(SplashActivity owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.checkApiVersion();
    }
}
