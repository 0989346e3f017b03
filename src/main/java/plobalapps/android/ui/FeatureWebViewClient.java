/*
 * A WebViewClient that loads every requested link in the same WebView and hides the given progress
 * bar each time a page finishes.
 */
package plobalapps.android.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Keeps links inside the page and hides the page's progress bar once a page has loaded.
 */
public class FeatureWebViewClient extends WebViewClient {

    final ProgressBar progressBar;

    public FeatureWebViewClient(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returning true tells the WebView the load was handled here, because loadUrl above has
        // already started it.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        progressBar.setVisibility(View.GONE);
    }
}
