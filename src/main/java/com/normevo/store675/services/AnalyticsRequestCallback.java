/*
 * Sends an analytics request and reports the outcome to a caller through a Messenger.
 * sendAnalytics sets headers from the config JSON, builds the URL from a stored base URL and an
 * optional access token, and hands this object to ApiClient as its response handler. onSuccess and
 * onFailure post a what 41 message whose bundle carries REQUEST_STATUS and RESPONSE.
 */
package com.normevo.store675.services;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import org.apache.http.Header;
import org.json.JSONObject;

import plobalapps.android.baselib.network.ApiClient;
import plobalapps.android.baselib.network.HttpResponseHandler;
import plobalapps.android.baselib.utils.AppInfo;

public class AnalyticsRequestCallback extends HttpResponseHandler{

	private Messenger replyMessenger = null;
	private Context context = null;
	private JSONObject config;
	/**
	 * Empty by default, which selects the URL without the token parameter.
	 */
	private String accessToken = "";

	public AnalyticsRequestCallback(Messenger replyMessenger,
                                    Context context, JSONObject config)
	{
		this.config = config;
		this.replyMessenger = replyMessenger;
		this.context = context;
	}

	public AnalyticsRequestCallback(Messenger replyMessenger,
			Context context, JSONObject config, String accessToken)
	{
		this.config = config;
		this.replyMessenger = replyMessenger;
		this.context = context;
		this.accessToken = accessToken;
	}

	public void sendAnalytics()
	{
		try 
		{
			ApiClient client = new ApiClient( this);
			// getString throws JSONException when api_key or app_id is missing, and the method
			// then returns without sending.
			client.addHeader("Api-Key",	config.getString("api_key"));
			client.addHeader("App-Id",	config.getString("app_id"));
			client.addHeader("Code-Version", AppInfo.instance.getCodeVersion());
			client.addHeader("Platform", "ANDROID");

			String	baseUrl = context.getSharedPreferences("BaseUrlPreference", Context.MODE_PRIVATE).getString("base_url", "");

			if (!TextUtils.isEmpty(baseUrl))
			{
				String url = "";
				// baseUrl is a plain prefix, so with base B and token T the URL is B +
				// analytics?analytics_access_token=T.
				if (!TextUtils.isEmpty(accessToken))
					url=baseUrl + "analytics?" + "analytics_access_token=" + accessToken;

				else
					url=baseUrl + "analytics";
				client.send(url);				
			}

		} catch (Exception e) {
		}



	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) 
	{
		// A failure with a null body posts nothing to replyMessenger.
		if (body != null)
		{
			String response;
			try {
				response = new String(body);
				Log.d("OnFailure", response);
				
				Message message = Message.obtain(null, 41);
				Bundle bundle = new Bundle();
				bundle.putBoolean("REQUEST_STATUS",	false);
				bundle.putString("RESPONSE", response);
				message.setData(bundle);
				replyMessenger.send(message);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] body)
	{

		try 
		{
			// A null body makes new String throw, so only the trace is printed and no message is
			// sent.
			String response = new String(body);

			Log.d("Analytics", response);
			if (!TextUtils.isEmpty(response))
			{
				Message message = Message.obtain(null, 41);
				Bundle bundle = new Bundle();
				bundle.putBoolean("REQUEST_STATUS",	true);
				bundle.putString("RESPONSE", response);
				
				// commit() writes synchronously before the message is sent, so the stored response
				// is already in place when the receiver handles what 41.
				context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("GOOGLE_ANALYTICS_RESPONSE", response).commit();
				
				message.setData(bundle);
				replyMessenger.send(message);
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}




	}

}
