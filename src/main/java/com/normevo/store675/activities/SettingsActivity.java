package com.normevo.store675.activities;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.widget.RelativeLayout;

import com.normevo.store675.R;

/**
 * Activity that displays the settings page
 */
public class SettingsActivity extends BaseServiceActivity {

    /**
     * Only the edit-profile row gets a click handler on this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        RelativeLayout layoutEditProfile = (RelativeLayout) findViewById(R.id.layout_edit_profile);
        layoutEditProfile.setOnClickListener(new SettingsEditProfileListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * This screen sends no service requests, so binding needs no follow-up.
     */
    @Override
    protected void onServiceBound(ComponentName className, IBinder binder) {

    }
}
