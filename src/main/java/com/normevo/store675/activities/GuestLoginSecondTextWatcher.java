/*
 * Writes the whole current text of one field into the GuestLoginActivity items entry at the
 * position given on construction, on every text change. Only onTextChanged does any work; the
 * other two callbacks are empty.
 */
package com.normevo.store675.activities;

import android.text.Editable;
import android.text.TextWatcher;

class GuestLoginSecondTextWatcher implements TextWatcher {
    final GuestLoginActivity guestLoginActivity;
    final int position;

    GuestLoginSecondTextWatcher(GuestLoginActivity guestLoginActivity, int position) {
        this.guestLoginActivity = guestLoginActivity;
        this.position = position;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        guestLoginActivity.items.get(position).setValue(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
