/*
 * Copies a text box's whole contents into the activity's formFields at a fixed index on every
 * change. Only onTextChanged does work.
 */
package com.normevo.store675.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps one form field's stored value in step with its text box as the user types.
 */
class LoginRegisterFieldWatcher implements TextWatcher {

    final LoginRegisterActivity activity;
    final int index;

    LoginRegisterFieldWatcher(final LoginRegisterActivity activity, final int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The whole current text is stored, not the changed span, so the value always matches the
        // box. An index past the end of formFields throws here.
        activity.formFields.get(index).setValue(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
