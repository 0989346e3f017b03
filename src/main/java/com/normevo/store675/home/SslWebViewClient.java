/*
 * Drives the sub-page's visibility from WebView callbacks. An SSL failure raises a blocking
 * dialog, and a load error swaps in the error layout. When a page completes, the error code saved
 * earlier decides whether the page or the error layout is shown.
 */
package com.normevo.store675.home;

import android.net.http.SslError;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.normevo.store675.R;

class  SslWebViewClient extends WebViewClient{
	final MoreSubPageFragment fragment;
	SslWebViewClient(MoreSubPageFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	 public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
	    	fragment.progressBar.setVisibility(View.GONE);
	        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
	        String message = fragment.getString(R.string.ssl_error);
	        builder.setMessage(message);
	        builder.setCancelable(false)
	        .setNegativeButton(fragment.getContext().getString(
						R.string.back_to_safety), new SslBackToSafetyClickListener(this,handler))
	        .setOnKeyListener(new SslBackKeyListener(this,handler));
	        
	        builder.create().show();
	    } 
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// The code is saved on the fragment because onPageFinished still fires after a failed load
		// and needs it to keep the page hidden.
		fragment.errorCode = errorCode;
		fragment.webView.setVisibility(View.GONE);
		fragment.errorView.setVisibility(View.VISIBLE);
		fragment.progressBar.setVisibility(View.GONE);
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		// After a failed load onReceivedError() has already shown the error
		// layout; for these errors keep the webview hidden, otherwise show
		// the loaded page.
		fragment.progressBar.setVisibility(View.GONE);
		// The field defaults to 0, which matches none of these codes, so a page that never failed
		// is shown.
		if (fragment.errorCode == WebViewClient.ERROR_CONNECT
				|| fragment.errorCode == WebViewClient.ERROR_TIMEOUT
				|| fragment.errorCode == WebViewClient.ERROR_HOST_LOOKUP
				|| fragment.errorCode == WebViewClient.ERROR_UNKNOWN
				|| fragment.errorCode == WebViewClient.ERROR_FILE
				|| fragment.errorCode == WebViewClient.ERROR_FILE_NOT_FOUND
				|| fragment.errorCode == WebViewClient.ERROR_BAD_URL) {
			fragment.webView.setVisibility(View.GONE);
		} else {
			fragment.errorView.setVisibility(View.GONE);
			fragment.webView.setVisibility(View.VISIBLE);
		}
	}

	
}
