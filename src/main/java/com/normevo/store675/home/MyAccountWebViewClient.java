/*
 * Keeps the account web page hidden behind a progress bar while it loads, and swaps the two each
 * time a page finishes loading.
 */
package com.normevo.store675.home;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class MyAccountWebViewClient extends WebViewClient {
  MyAccountWebViewClient(ProfilePageFragment host) {
    super();
    this.host = host;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    host.accountProgressBar.setVisibility(View.GONE);
    host.accountWebView.setVisibility(View.VISIBLE);
  }

  final ProfilePageFragment host;
}
