/*
 * Chooser that starts login, registration or order confirmation through three listener classes,
 * each given this activity. When the login or register screen it started comes back with "login" =
 * 10, it forwards that same result intent to its own caller and closes.
 */
package com.normevo.store675.activities;

import android.content.Intent;
import android.os.Bundle;

import com.normevo.store675.R;

/**
 * Checkout chooser: log in (201), register (202) or go on to order confirmation as a guest. A
 * successful login or registration is handed back to the caller as "login" = 10.
 */
public class LoginOptionActivity extends BaseServiceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_option);
        setTitle(R.string.login_option_title);
        findViewById(R.id.login_option_login_btn).setOnClickListener(new LoginOptionToLoginListener(this));
        findViewById(R.id.login_option_register_btn).setOnClickListener(new LoginOptionToRegisterListener(this));
        findViewById(R.id.login_option_guest_btn).setOnClickListener(new LoginOptionToOrderConfirmationListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requests 201 and 202 are checked, so a result from the guest path is not forwarded.
        if ((requestCode == 201 || requestCode == 202) && data != null
                && data.getIntExtra("login", 0) == 10) {
            // The child's intent is passed on unchanged, so the caller sees the same "login" = 10
            // extra.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }
}
