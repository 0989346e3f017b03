/*
 * Opens LoginActivity from LoginOptionActivity under request code 201, so the result comes back to
 * that activity's onActivityResult with that code. The option screen stays on the back stack.
 */
package com.normevo.store675.activities;

import android.content.Intent;
import android.view.View;

class LoginOptionToLoginListener implements View.OnClickListener {
    final LoginOptionActivity loginOptionActivity;

    LoginOptionToLoginListener(LoginOptionActivity loginOptionActivity) {
        this.loginOptionActivity = loginOptionActivity;
    }

    @Override
    public void onClick(View view) {
        Intent in = new Intent(loginOptionActivity.getApplicationContext(), LoginActivity.class);
        loginOptionActivity.startActivityForResult(in, 201);
    }
}
