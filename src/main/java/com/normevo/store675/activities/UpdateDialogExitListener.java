/*
 * The update dialog's close button finishes the splash activity and then ends the whole process
 * with System.exit(0).
 */
package com.normevo.store675.activities;

import android.view.View;

class UpdateDialogExitListener implements View.OnClickListener {

    final UpdateDialogShowListener owner;

    UpdateDialogExitListener(UpdateDialogShowListener owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        owner.activity.finish();
        System.exit(0);
    }
}
