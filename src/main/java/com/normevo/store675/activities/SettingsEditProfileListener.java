/*
 * Tapping opens EditProfileActivity from the settings screen, building the Intent with the
 * application context but starting it from the owner.
 */
package com.normevo.store675.activities;

import android.content.Intent;
import android.view.View;

class SettingsEditProfileListener implements View.OnClickListener {

    final SettingsActivity owner;

    SettingsEditProfileListener(SettingsActivity owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        Intent intent = new Intent(owner.getApplicationContext(), EditProfileActivity.class);
        owner.startActivity(intent);
    }
}
