/*
 * Handles a tapped notification and passes the user on to the right screen. Both a first launch
 * and a relaunch of the open instance run openNotification. It reads app_feature_id from the push
 * JSON and opens the main menu with it, but only while the cached init reply is a valid one.
 * Otherwise it opens the splash screen. Either way this activity finishes at once.
 */
package com.normevo.store675.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.normevo.store675.MainMenuTypeThree;
import com.normevo.store675.R;

import org.json.JSONObject;

import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Opened from a push notification with the push JSON in the "json" extra. It opens the main menu
 * on the push's app_feature_id, or the splash screen while the cached configuration is not a
 * valid one, and finishes.
 */
public class HandleNotificationActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openNotification(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one, so later getIntent calls see this notification
        // and not the first.
        setIntent(intent);
        openNotification(intent);
    }

    private void openNotification(Intent intent) {
        // Splash is the default target. It stays that way when the config check fails or when
        // parsing the push JSON throws before the target is switched.
        Intent next = new Intent(this, SplashActivity.class);
        try {
            // With no "json" extra, the main menu still opens, with an empty feature id.
            String appFeatureId = "";
            String json = intent.getStringExtra("json");
            if (!TextUtils.isEmpty(json)) {
                appFeatureId = new JSONObject(json).optString("app_feature_id");
            }
            if (hasValidConfig()) {
                next = new Intent(this, MainMenuTypeThree.class);
                next.putExtra("app_feature_id", appFeatureId);
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getString(R.string.app_id), getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }
        // CLEAR_TOP with SINGLE_TOP brings back a running instance of the target and removes the
        // screens above it, instead of stacking a new copy.
        next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(next);
        finish();
        overridePendingTransition(R.anim.shopify_fade_in, R.anim.shopify_fade_out);
    }

    /**
     * Whether the last init reply the splash cached was an accepted one (status 200, error 0).
     */
    private boolean hasValidConfig() {
        String appData = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                .getString(getString(R.string.review_client_details), "");
        if (TextUtils.isEmpty(appData)) {
            return false;
        }
        try {
            JSONObject reply = new JSONObject(appData);
            // All three must hold. Example: status 200, error 0 and an "app" key is valid, while a
            // missing error field reads as -1 and fails.
            return reply.optInt("status") == 200 && reply.optInt("error", -1) == 0 && reply.has("app");
        } catch (Exception e) {
            return false;
        }
    }
}
