/*
 * Mirrors a password box's text into the activity's items list at a fixed index, with only
 * onTextChanged doing work. It behaves exactly like the email watcher, so the two can point at
 * different positions of the same list.
 */
package com.normevo.store675.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Writes each edit into items at the fixed position captured when the watcher was made.
 */
class LoginRegisterPasswordTextWatcher implements TextWatcher {
    final LoginRegisterActivity loginRegisterActivity;
    /**
     * Index into items. It must stay inside the list while the watcher is attached, or get throws.
     */
    final int position;

    LoginRegisterPasswordTextWatcher(LoginRegisterActivity loginRegisterActivity, int position) {
        this.loginRegisterActivity = loginRegisterActivity;
        this.position = position;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change, so the item always holds the field's full current text, never a
        // partial edit.
        loginRegisterActivity.items.get(position).setValue(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
