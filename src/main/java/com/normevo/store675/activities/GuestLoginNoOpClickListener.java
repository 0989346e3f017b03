/*
 * Click listener whose onClick takes no action; it keeps a GuestLoginActivity reference that its
 * handler does not read.
 */
package com.normevo.store675.activities;

import android.view.View;

class GuestLoginNoOpClickListener implements View.OnClickListener {
    final GuestLoginActivity guestLoginActivity;

    GuestLoginNoOpClickListener(GuestLoginActivity guestLoginActivity) {
        this.guestLoginActivity = guestLoginActivity;
    }

    @Override
    public void onClick(View view) {
        // no op
    }
}
