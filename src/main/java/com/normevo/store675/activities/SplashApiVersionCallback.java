/*
 * Callback used by SplashActivity to gate the one-time start-up on a base URL stored in
 * FeatureFactory. On success with a base URL it loads and sends the app details and sets
 * owner.hasInitialized. Without a base URL, or on failure before initialization, it shows the base
 * URL error. Both paths report exceptions through ErrorReportTask.
 */
package com.normevo.store675.activities;

import android.text.TextUtils;

import com.normevo.store675.R;
import com.normevo.store675.features.FeatureFactory;

class SplashApiVersionCallback implements plobalapps.android.baselib.callbacks.ResponseListener {

    final SplashActivity owner;

    SplashApiVersionCallback(SplashActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
    }

    /**
     * hasInitialized stays false until both loading calls are made. A repeated success does not
     * reload, and a success with an empty base URL can still load on a later call.
     */
    @Override
    public void onSuccess(Object result) {
        try {
            if (!owner.hasInitialized) {
                // The base URL is read when the reply arrives, not when the callback is created.
                if (!TextUtils.isEmpty(FeatureFactory.getInstance(owner).getBaseUrl())) {
                    owner.loadAppDetails();
                    owner.sendAppDetails();
                    // Set only after both calls return. If either throws, hasInitialized stays
                    // false and a later success runs both again.
                    owner.hasInitialized = true;
                } else {
                    owner.showBaseUrlError();
                }
            }

        } catch (Exception exception) {
			new plobalapps.android.baselib.utils.ErrorReportTask(owner,exception, owner.getResources().getString(R.string.app_id),
					owner.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    /**
     * A failure only shows the base URL error when nothing has loaded and no base URL is stored;
     * otherwise it does nothing.
     */
    @Override
    public void onFailure(Object error) {
        try {
            // The instance is fetched before the hasInitialized check, so it is obtained even when
            // nothing is shown.
            FeatureFactory featureFactory = FeatureFactory.getInstance(owner);
            if (!owner.hasInitialized)
                if (TextUtils.isEmpty(featureFactory.getBaseUrl()))
                    owner.showBaseUrlError();
        } catch (Exception exception) {
			new plobalapps.android.baselib.utils.ErrorReportTask(owner,exception, owner.getResources().getString(R.string.app_id),
					owner.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
