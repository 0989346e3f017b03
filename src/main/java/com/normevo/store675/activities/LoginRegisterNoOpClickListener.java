/*
 * Click listener for LoginRegisterActivity whose onClick does nothing; this class never reads its
 * stored activity reference.
 */
package com.normevo.store675.activities;

import android.view.View;

class LoginRegisterNoOpClickListener implements View.OnClickListener {
    final LoginRegisterActivity loginRegisterActivity;

    LoginRegisterNoOpClickListener(LoginRegisterActivity loginRegisterActivity) {
        this.loginRegisterActivity = loginRegisterActivity;
    }

    @Override
    public void onClick(View view) {
        // no op
    }
}
