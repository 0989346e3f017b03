/*
 * Sends the init request and reports its result to a caller through a Messenger. sendInit adds
 * key, app id, code version, platform and install source headers, builds the URL from a stored
 * base URL, an optional code and AppInfo's deviceToken and macId, and passes this object to
 * ApiClient as its response handler. onSuccess and onFailure post a what 1 message whose bundle
 * holds REQUEST_STATUS and, when available, RESPONSE, and any exception goes to an
 * ErrorReportTask.
 */
package com.normevo.store675.services;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import com.normevo.store675.R;

import org.apache.http.Header;
import org.json.JSONObject;

import plobalapps.android.baselib.network.ApiClient;
import plobalapps.android.baselib.network.HttpResponseHandler;
import plobalapps.android.baselib.utils.AppInfo;
import plobalapps.android.baselib.utils.ErrorReportTask;

public class InitRequestCallback extends HttpResponseHandler{

	
	private Messenger replyMessenger = null;
	private Context context = null;
	private JSONObject config;
	private String initCode = "";
	
	public InitRequestCallback(Messenger replyMessenger,
			Context context, JSONObject config)
	{
		 this.config	= config;
		 this.replyMessenger = replyMessenger;
		 this.context = context;
	}
	
	public InitRequestCallback(Messenger replyMessenger,
			Context context, JSONObject config, String code) 
	{
		  this.config	= config;
		  this.replyMessenger = replyMessenger;
		  this.context = context;
		  this.initCode = code;
	}
	
	public void sendInit()
	{
		try 
		{
			ApiClient client = new ApiClient( this );
			client.addHeader("Api-Key",	config.getString("api_key"));
			client.addHeader("App-Id",	config.getString("app_id"));
			client.addHeader("Code-Version", AppInfo.instance.getCodeVersion());
			client.addHeader("Platform", "ANDROID");
            // The store source is chosen only when the installer package name matches the one in
            // resources; a null installer name selects the testing source.
            String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            if (installerPackageName != null && installerPackageName.equals(context.getResources().getString(R.string.installed_from_google)))
                client.addHeader("Source", context.getResources().getString(R.string.source_store));
            else
                client.addHeader("Source", context.getResources().getString(R.string.source_testing));

			AppInfo deviceInfo 	= AppInfo.getInstance(context);
			String deviceToken = deviceInfo.getDeviceToken();
			String macId = deviceInfo.getMacId();
			// Mode 0 is Context.MODE_PRIVATE, and this reads the same file and key as
			// AnalyticsRequestCallback.
			String baseUrl = context.getSharedPreferences("BaseUrlPreference", 0).getString("base_url", "");

			// With an empty base URL nothing is sent and the caller gets no reply message.
			if (!TextUtils.isEmpty(baseUrl))
			{
				String url = "";
				
				// With code C the URL is B + init?code=C&device_token=D&mac_id=M; without a code,
				// device_token opens the query instead: B + init?device_token=D&mac_id=M.
				if (!TextUtils.isEmpty(initCode))
				{
					url = baseUrl + "init?code=" + initCode;
					url = url + "&device_token=" + deviceToken + "&mac_id=" + macId;
				}
				else
				{
					url = baseUrl + "init";
					url = url + "?device_token=" + deviceToken + "&mac_id=" + macId;
				}
					
				client.send(url);				
			}
				
		} catch (Exception e) {
			// Errors while building or sending, such as a missing api_key, are reported with the
			// app id and key from resources rather than from config, and no message reaches
			// replyMessenger.
			new ErrorReportTask(context, e, context.getResources().getString(R.string.app_id), context.getResources().getString(R.string.api_key),"").execute();
		}
	}
	
	@Override
	public void onFailure(int arg1, Header[] arg2, byte[] arg3, Throwable arg4) 
	{
		try {
			
			// Unlike the analytics callback, a failure always posts a message; with a null body
			// RESPONSE is absent and only REQUEST_STATUS false is set.
			Message message = Message.obtain(null, 1);
			Bundle bundle = new Bundle();
 			if (arg3 != null)
 			{
				String response;
				try {

					if (!TextUtils.isEmpty(arg3.toString()))
					{
						response = new String(arg3);
						Log.d("OnFailure", response);
						bundle.putString("RESPONSE", response);
					}
					else
					{
						bundle.putString("RESPONSE", context.getResources().getString(R.string.preview_fail_msg));
					}

				} 
				catch (Exception e) {
					// A decoding error is reported here, but the message is still sent below with
					// REQUEST_STATUS false.
					new ErrorReportTask(context, e, context.getResources().getString(R.string.app_id), context.getResources().getString(R.string.api_key),"").execute();
				}
 			}
 			
 			bundle.putBoolean("REQUEST_STATUS",	false);
			message.setData(bundle);
			replyMessenger.send(message);
			
		} catch (Exception e) {
			new ErrorReportTask(context, e, context.getResources().getString(R.string.app_id), context.getResources().getString(R.string.api_key),"").execute();
		}
		
	}

	@Override
	public void onSuccess(int arg1, Header[] arg2, byte[] arg3) 
	{
		try 
		{
			String response = new String(arg3);
			Log.d("InitResponse", response);

			// An empty successful body posts no message, so the caller gets no reply.
			if (!TextUtils.isEmpty(response))
			{
				Message message = Message.obtain(null, 1);
				Bundle bundle = new Bundle();
 				bundle.putBoolean("REQUEST_STATUS",	true);
 				bundle.putString("RESPONSE", response);
 				message.setData(bundle);
 				replyMessenger.send(message);
				
			}
			
		} catch (Exception e) {
			new ErrorReportTask(context, e, context.getResources().getString(R.string.app_id), context.getResources().getString(R.string.api_key),"").execute();
		}

	}

}
