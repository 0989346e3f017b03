/*
 * Reloads a more-tab sub page from fragment state when retry is tapped. The stored elementsJson
 * picks the source, networkHelper gates the network loads, and the fragment's progressBar, webView
 * and errorView are switched to match. Nothing happens when none of the three keys is present, and
 * a JSON read failure is reported through ErrorReportTask.
 */
package com.normevo.store675.home;

import android.view.View;

import com.normevo.store675.R;

import org.json.JSONException;

import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Retry button handler that repeats onCreateView's url, body, body_html choice against the stored
 * elementsJson.
 */
class MoreSubPageRetryClickListener implements android.view.View.OnClickListener{
	final MoreSubPageFragment fragment;
	MoreSubPageRetryClickListener(MoreSubPageFragment fragment) {
		this.fragment =  fragment;
    }
	@Override
	public void onClick(View v) {
		try {
			if (fragment.elementsJson.has("url")) {
				String url = fragment.elementsJson.getString("url");
				if(fragment.networkHelper.isConnected()){
					// Resetting errorCode before the reload lets onPageFinished show the webview
					// again if this load succeeds.
					fragment.errorCode = 0;
					// Hidden rather than removed here. onPageFinished or onReceivedError then sets
					// the final visibility.
					fragment.errorView.setVisibility(View.INVISIBLE);
					fragment.progressBar.setVisibility(View.VISIBLE);
					fragment.webView.loadUrl(url);
				}else{
					// Offline: the spinner and the webview are hidden and only the error view
					// shows.
					fragment.progressBar.setVisibility(View.GONE);
					fragment.webView.setVisibility(View.GONE);
					fragment.errorView.setVisibility(View.VISIBLE);
				}
			} else if (fragment.elementsJson.has("body")) {
				String body = fragment.elementsJson.getString("body");
				// A plain body is shown with no connectivity check and no visibility change here.
				fragment.showHtml(body);
			} else if(fragment.elementsJson.has("body_html")){
				String body = fragment.elementsJson.getString("body_html");
				String replaceBody = body.replace("src=\"//", "src=\"http://");
				// The test reads the original body, so a body whose only sources were
				// protocol-relative skips the connectivity check, even though the rewrite added
				// http.
				if(body.contains("http")){
					if(fragment.networkHelper.isConnected()){
						fragment.errorView.setVisibility(View.GONE);
						fragment.webView.setVisibility(View.VISIBLE);
						fragment.showHtml(replaceBody);
					}else{
						fragment.progressBar.setVisibility(View.GONE);
						fragment.webView.setVisibility(View.GONE);
						fragment.errorView.setVisibility(View.VISIBLE);
					}
				}else{
					fragment.showHtml(replaceBody);
				}
			}

		} catch (JSONException e) {
			new ErrorReportTask(fragment.getActivity(), e,
					fragment.getContext().getString(R.string.app_id),
					fragment.getContext().getString(R.string.api_key),
					this.getClass().getSimpleName()).execute();
		}
		
	}
}
