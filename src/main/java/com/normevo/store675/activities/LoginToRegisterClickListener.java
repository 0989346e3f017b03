/*
 * Opens LoginRegisterActivity from LoginActivity for a result under request code 202, with a
 * right-to-left slide. FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginRegisterActivity in the
 * task forward and clears the activities above it.
 */
package com.normevo.store675.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store675.R;

class LoginToRegisterClickListener implements View.OnClickListener {
    final LoginActivity loginActivity;

    LoginToRegisterClickListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(View view) {
        // send to register screen
        Intent intent = new Intent(loginActivity.getApplicationContext(), LoginRegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loginActivity.startActivityForResult(intent, 202);
        loginActivity.overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
    }
}
