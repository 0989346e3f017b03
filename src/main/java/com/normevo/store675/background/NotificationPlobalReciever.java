/*
 * Handles taps on the CALL and SHARE buttons of push notifications. onReceive reads
 * "notification_event" and "notification_value" from the broadcast extras. SHARE opens the system
 * share chooser with the value as plain text. CALL goes through makeCall, which dials directly
 * when CALL_PHONE is granted and otherwise opens the app's settings page. Completed actions are
 * recorded both through AppHelper.trackEvent and an AnalyticsEventTask, and then the notification
 * shade is closed.
 */
package com.normevo.store675.background;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.normevo.store675.R;

import plobalapps.android.baselib.helpers.AnalyticsEventTask;
import plobalapps.android.baselib.util.AppConfig;
import plobalapps.android.baselib.helpers.AppHelper;
import plobalapps.android.baselib.utils.ErrorReportTask;

public class NotificationPlobalReciever extends BroadcastReceiver {
	private AppHelper analyticsHelper;
	/**
	 * Set at the start of each onReceive so that makeCall, which takes no context parameter, can
	 * use it.
	 */
	private Context context;


	@Override
	public void onReceive(Context context, Intent intent) {
		// When the intent has no extras, the bundle is null and the broadcast does nothing.
		Bundle bundle = intent.getExtras();
		this.context = context;
		this.analyticsHelper = AppHelper.getInstance(context);
		try {
			if (bundle != null) {
				if (bundle.containsKey("notification_event")) {
					// CHECK IF ACTION IS CALL
					if (bundle.get("notification_event").toString().equalsIgnoreCase("CALL")) {
						if (bundle.containsKey("notification_value")) {
							makeCall(bundle.get("notification_value").toString());
						}
						// CHECK IF ACTION IS SHARE
					} else if (bundle.get("notification_event").toString().equalsIgnoreCase("SHARE")) {
						if (bundle.containsKey("notification_value")) {
							String value = bundle.get("notification_value").toString();
							// An empty value skips the share chooser, but the share click is still
							// recorded and the dialogs are still closed.
							if (!TextUtils.isEmpty(value)) {
								Intent shareIntent = new Intent(Intent.ACTION_SEND);
								shareIntent.setType("text/plain");
								shareIntent.putExtra(Intent.EXTRA_TEXT, value);
								// NEW_TASK is needed because a receiver's context is not an
								// activity.
								shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(shareIntent);
							}
							analyticsHelper.trackEvent(AppConfig.instance.getAnalyticsCategory(),
									context.getResources().getString(R.string.analyticstxt_share_click),
									context.getResources().getString(R.string.analyticstxt_push_notification), 1);
							new AnalyticsEventTask(
									context,
									context.getResources().getString(R.string.config_notification),
									context.getResources().getString(R.string.analyticstxt_share_click),
									context.getResources().getString(R.string.analyticstxt_success),
									context.getResources().getString(R.string.api_key),
									context.getResources().getString(R.string.app_id)).execute();
							//CLOSE SYSTEM DIALOGS
							Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
							// Collapses the notification shade and other system dialogs so the
							// activity just started is not hidden behind them.
							context.sendBroadcast(closeDialogs);
						}
					}
				}
			}
		} catch (Exception e) {
			// Exceptions from either action, including a failed startActivity, are reported here
			// rather than crashing the receiver.
			new ErrorReportTask(
					context, e, context.getResources().getString(R.string.app_id),
					context.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
		}

	}

	/**
	 * A BroadcastReceiver has no activity to show the runtime permission prompt from, so when
	 * permission is missing the user is sent to the app's settings page instead.
	 */
	private void makeCall(String mobileNumber) {
		//CHECK FOR RUNTIME PERMISSION
		int callPermission = android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
		if (callPermission != PackageManager.PERMISSION_GRANTED) {
			//DON'T HAVE PERMISSION
			//SHOW PERMISSION SETTINGS
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse("package:" + context.getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack
			// and the recents list.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			context.startActivity(intent);
		} else {
			//HAS PERMISSION
			Intent intent = new Intent(Intent.ACTION_CALL);
			// An empty number leaves ACTION_CALL with no tel: data.
			if (!TextUtils.isEmpty(mobileNumber)) {
				intent.setData(Uri.parse("tel:" + mobileNumber));
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			// Analytics are recorded only on the path where permission is granted; opening
			// settings records nothing.
			analyticsHelper.trackEvent(AppConfig.instance.getAnalyticsCategory(),
					context.getResources().getString(R.string.analyticstxt_call_click),
					context.getResources().getString(R.string.analyticstxt_push_notification), 1);
			new AnalyticsEventTask(
					context,
					context.getResources().getString(R.string.config_notification),
					context.getResources().getString(R.string.analyticstxt_call_click),
					context.getResources().getString(R.string.analyticstxt_success),
					context.getResources().getString(R.string.api_key),
					context.getResources().getString(R.string.app_id)).execute();
			//CLOSE SYSTEM DIALOGS
			Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			context.sendBroadcast(closeDialogs);
		}
	}

}
