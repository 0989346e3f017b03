/*
 * Button listener whose only action is calling submitForm on the activity it was built with. Which
 * view was tapped is ignored.
 */
package com.normevo.store675.activities;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Sends the login button tap to the activity's form submission.
 */
class LoginRegisterSubmitClickListener implements OnClickListener {

    final LoginRegisterActivity activity;

    LoginRegisterSubmitClickListener(final LoginRegisterActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Validation and sending are left entirely to submitForm.
        activity.submitForm();
    }
}
