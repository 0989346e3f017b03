/*
 * Reads activity.progressBar once, when this client is constructed, and passes it to
 * FeatureWebViewClient; a bar assigned to that field later is not seen.
 */
package com.normevo.store675.activities;

import plobalapps.android.ui.FeatureWebViewClient;

/**
 * Keeps links inside the titled web view and hides its spinner once a page has loaded.
 */
class WebViewTitleClient extends FeatureWebViewClient {

    WebViewTitleClient(WebViewTitleActivity activity) {
        super(activity.progressBar);
    }
}
