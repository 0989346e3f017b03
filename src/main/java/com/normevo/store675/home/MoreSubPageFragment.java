/*
 * Shows one page of the More section from a JSON string in the fragment arguments, either by
 * loading a remote URL or by rendering an HTML body in a WebView. initViews runs first because
 * every branch below uses the progress bar, WebView, error layout and network helper it sets up.
 * SslWebViewClient and the key listener reach back into the package-visible fields to switch
 * between page, spinner and error layout.
 */
package com.normevo.store675.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normevo.store675.R;

import org.json.JSONObject;

import plobalapps.android.baselib.utils.ErrorReportTask;
import plobalapps.android.baselib.network.NetworkHelper;

public class MoreSubPageFragment extends Fragment implements View.OnClickListener {
	ProgressBar progressBar;
	WebView webView;
	private View rootView;
	private JSONObject featureDetails;
	protected NetworkHelper networkHelper;
	View errorView;
	private TextView errorDescription;
	private Button retryButton;
	JSONObject elementsJson;
	int errorCode;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.more_sub_page, container, false);
		setHasOptionsMenu(true);
		initViews();
		// A missing argument bundle or malformed JSON throws into the catch below, which reports
		// the error and still returns the inflated layout.
		Bundle args = getArguments();
		try {
			String detailsJson = args.getString("feature_details");
			featureDetails = new JSONObject(detailsJson);
			Log.d("morepagewebview", featureDetails.toString());
			elementsJson = featureDetails.getJSONObject("elements_json");
			// Keys are checked in the order url, body, body_html, and the first one present wins;
			// if none is present nothing is loaded and the views keep their layout defaults.
			if (elementsJson.has("url")) {
				String url = elementsJson.getString("url");
				if(networkHelper.isConnected()){
					progressBar.setVisibility(View.VISIBLE);
					webView.loadUrl(url);
				}else{
					progressBar.setVisibility(View.GONE);
					webView.setVisibility(View.GONE);
					errorView.setVisibility(View.VISIBLE);
				}
			} else if (elementsJson.has("body")) {
				String body = elementsJson.getString("body");
				showHtml(body);
			} else if(elementsJson.has("body_html")){
				String body = elementsJson.getString("body_html");
				String replaceBody = body.replace("src=\"//", "src=\"http://");				
				// The check runs on the original body: only content mentioning http needs a
				// connection, and anything else is rendered offline.
				if(body.contains("http")){
					if(networkHelper.isConnected()){
						errorView.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);
						showHtml(replaceBody);						
					}else{
						progressBar.setVisibility(View.GONE);
						webView.setVisibility(View.GONE);
						errorView.setVisibility(View.VISIBLE);
					}
				}else{
					showHtml(replaceBody);				
				}
			}

		} catch (Exception e) {
			new ErrorReportTask(getActivity(), e,
					getContext().getString(R.string.app_id),
					getContext().getString(R.string.api_key),
					this.getClass().getSimpleName()).execute();
		}

		return rootView;
	}

	/**
	 * Wraps the text in a justified black Helvetica paragraph at size 15, adding html and body
	 * tags only when the exact string <html><body> is absent. It then appends a viewport meta tag
	 * and an image rule that caps width at the screen.
	 */
	void showHtml(String body) {
		if (!body.contains("<html><body>")) {
			body = "<html><body>"
					+ "<p align=\"justify\" ><font color=\"black\"><span style=\"font-family:Helvetica; font-size: 15; line-height:1.5\">"
					+ body + "<br/></span></p>" + "</body></html>";
		} else {
			body = "<p align=\"justify\" ><font color=\"black\"><span style=\"font-family:Helvetica; font-size: 15; line-height:1.5\">"
					+ body + "<br/></span></p>";
		}

		body = body
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n<style type=\"text/css\">\nimg{display: block;\n   max-width: 100%;\n   height: auto;}\n</style>";
		
		
		webView.setVisibility(View.VISIBLE);
		// With a null base URL, relative links in the body have no origin to resolve against.
		webView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Empties the menu after super runs, so this page shows no options items.
		menu.clear();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	private void initViews() {
		progressBar = (ProgressBar) rootView.findViewById(R.id.more_sub_page_progressBar);
		webView = (WebView) rootView.findViewById(R.id.more_page_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		networkHelper = NetworkHelper.getInstance(getActivity());
		errorView = rootView.findViewById(R.id.error_more_page);
		retryButton = (Button) rootView.findViewById(R.id.error_screen_retry_btn);
		errorDescription = (TextView) rootView.findViewById(R.id.error_screen_description);
		webView.setWebViewClient(new SslWebViewClient(this));
		retryButton.setOnClickListener(new MoreSubPageRetryClickListener(this));
		// Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.setOnKeyListener(new WebViewBackKeyListener(this));
	}
}
