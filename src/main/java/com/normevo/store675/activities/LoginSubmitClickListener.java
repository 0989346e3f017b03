/*
 * Forwards every tap on its view to LoginActivity.submitLogin, the same call that
 * LoginEditorActionListener makes on Done.
 */
package com.normevo.store675.activities;

import android.view.View;

class LoginSubmitClickListener implements View.OnClickListener {
    final LoginActivity loginActivity;

    LoginSubmitClickListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(View view) {
        loginActivity.submitLogin();
    }
}
