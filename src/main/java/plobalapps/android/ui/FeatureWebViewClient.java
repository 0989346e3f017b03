package plobalapps.android.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the feature's page and hides the progress bar once a page has loaded.
 */
class FeatureWebViewClient extends WebViewClient {

    final FeatureFragment fragment;

    FeatureWebViewClient(FeatureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment.progressBar.setVisibility(View.GONE);
    }
}
