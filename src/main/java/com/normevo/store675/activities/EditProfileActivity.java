/*
 * Shows a simple page whose title and body are the edit-profile string resources.
 */
package com.normevo.store675.activities;

import com.normevo.store675.R;

/**
 * Editing the customer's profile, opened from the settings.
 */
public class EditProfileActivity extends SimplePageActivity {

    public EditProfileActivity() {
        super(R.string.edit_profile_title, R.string.edit_profile_text);
    }
}
