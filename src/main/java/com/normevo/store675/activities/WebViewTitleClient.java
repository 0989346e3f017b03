package com.normevo.store675.activities;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the titled web view and hides its spinner once a page has loaded.
 */
class WebViewTitleClient extends WebViewClient {
    final WebViewTitleActivity activity;

    WebViewTitleClient(WebViewTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.GONE);
    }
}
