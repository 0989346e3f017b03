/*
 * Click handler that opens this app's own store listing, using the activity held by its
 * UpdateDialogShowListener owner both for the package name and for starting the viewer.
 */
package com.normevo.store675.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.normevo.store675.R;

class UpdateDialogStoreListener implements View.OnClickListener {

    final UpdateDialogShowListener owner;

    UpdateDialogStoreListener(UpdateDialogShowListener owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        String packageName = owner.activity.getPackageName();
        try {
            owner.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            owner.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(owner.activity.getString(R.string.play_store_base_url) + packageName)));
        }
    }
}
