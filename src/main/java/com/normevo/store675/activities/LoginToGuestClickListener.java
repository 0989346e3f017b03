/*
 * Sends the user from LoginActivity to GuestLoginActivity for a result under request code 203,
 * sliding the new screen in from the right.
 */
package com.normevo.store675.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store675.R;

class LoginToGuestClickListener implements View.OnClickListener {
    final LoginActivity loginActivity;

    LoginToGuestClickListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(View view) {

        // send to guest login screen
        Intent intent = new Intent(loginActivity.getApplicationContext(), GuestLoginActivity.class);
        // The isFromPlaceOrder extra is added only when the login came from placing an order;
        // otherwise the extra is absent rather than false.
        if (loginActivity.fromPlaceOrder) {
            intent.putExtra("isFromPlaceOrder", true);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loginActivity.startActivityForResult(intent, 203);
        loginActivity.overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
    }
}
