package com.normevo.store675.activities;

import android.view.View;

class SplashRetryClickListener implements View.OnClickListener {

    final SplashActivity owner;

    SplashRetryClickListener(SplashActivity owner) {
        this.owner = owner;
    }

    /**
     * Shows the progress bar, then repeats the same two loading steps a successful API version check runs.
     */
    public void onClick(View view) {
        owner.progressBar.setVisibility(View.VISIBLE);
        owner.loadAppDetails();
        owner.sendAppDetails();
    }
}
