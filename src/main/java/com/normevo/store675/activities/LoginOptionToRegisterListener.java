/*
 * Starts LoginRegisterActivity for a result under request code 202, which is delivered back to
 * LoginOptionActivity's onActivityResult. The option screen is not finished.
 */
package com.normevo.store675.activities;

import android.content.Intent;
import android.view.View;

class LoginOptionToRegisterListener implements View.OnClickListener {
    final LoginOptionActivity loginOptionActivity;

    LoginOptionToRegisterListener(LoginOptionActivity loginOptionActivity) {
        this.loginOptionActivity = loginOptionActivity;
    }

    @Override
    public void onClick(View view) {

        Intent in = new Intent(loginOptionActivity.getApplicationContext(),
                LoginRegisterActivity.class);
        loginOptionActivity.startActivityForResult(in, 202);

    }
}
