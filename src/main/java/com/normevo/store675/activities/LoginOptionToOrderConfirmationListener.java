/*
 * Moves from LoginOptionActivity straight to OrderConfirmationActivity and finishes the option
 * screen, so going back from the confirmation does not return to it. No result is requested.
 */
package com.normevo.store675.activities;

import android.content.Intent;
import android.view.View;

class LoginOptionToOrderConfirmationListener implements View.OnClickListener {
    final LoginOptionActivity loginOptionActivity;

    LoginOptionToOrderConfirmationListener(LoginOptionActivity loginOptionActivity) {
        this.loginOptionActivity = loginOptionActivity;
    }

    @Override
    public void onClick(View view) {
        Intent in = new Intent(loginOptionActivity.getApplicationContext(), OrderConfirmationActivity.class);
        loginOptionActivity.startActivity(in);
        loginOptionActivity.finish();
    }
}
