/*
 * Lets the keyboard's Done action submit the login: it hides the soft keyboard for the field's
 * window and then calls LoginActivity.submitLogin.
 */
package com.normevo.store675.activities;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginActivity loginActivity;

    LoginEditorActionListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager inputMethodManager = (InputMethodManager) loginActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            loginActivity.submitLogin();
            // Returning true marks the Done action as consumed. Any other action id returns false,
            // so the editor's default handling still runs.
            return true;
        }
        return false;

    }
}
