/*
 * Click listener bound to a GuestLoginActivity. Every tap calls that activity's submitForm, with
 * no checks of its own beforehand.
 */
package com.normevo.store675.activities;

import android.view.View;

class GuestLoginClickListener implements View.OnClickListener {
    final GuestLoginActivity guestLoginActivity;

    GuestLoginClickListener(GuestLoginActivity guestLoginActivity) {
        this.guestLoginActivity = guestLoginActivity;
    }

    @Override
    public void onClick(View view) {
        // A tap submits the guest login form.
        guestLoginActivity.submitForm();
    }
}
