package com.normevo.store675.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.normevo.store675.R;

class UpdateDialogRateListener implements View.OnClickListener {

    final UpdateDialogShowListener owner;

    UpdateDialogRateListener(UpdateDialogShowListener owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        String s = owner.activity.getPackageName();
        try {
            owner.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder()).append("market://details?id=").append(s).toString())));
        } catch (ActivityNotFoundException activitynotfoundexception) {
            owner.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder()).append(owner.activity.getString(R.string.play_store_base_url)).append(s).toString())));
        }
    }
}
