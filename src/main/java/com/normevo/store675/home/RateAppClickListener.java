/*
 * Opens the app's store page on click and, the first time only, records an engagement analytics
 * event, remembering this through a flag in the package-named preferences.
 */
package com.normevo.store675.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.normevo.store675.R;

import plobalapps.android.baselib.utils.ErrorReportTask;
import plobalapps.android.baselib.util.AppConfig;

class RateAppClickListener implements View.OnClickListener{
	final MoreFragment host;
	RateAppClickListener(MoreFragment host) {
		this.host = host;
	}
	@Override
	public void onClick(View v) {

		Intent viewMarket = new Intent(Intent.ACTION_VIEW,
				Uri.parse(host.getString(R.string.play_store_base_url) + host.getActivity().getPackageName()));
		host.startActivity(viewMarket);
		host.getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
		
		SharedPreferences pref = host.getActivity().getSharedPreferences(
				host.getActivity().getPackageName(),
				Context.MODE_PRIVATE);
		// The flag is written only after trackEvent returns, so if tracking throws the flag stays
		// false and the event is tried again on the next click; the store page opens either way.
		if (pref.getBoolean("isAppRate", false) == false) {
			try {				
				host.analytics.trackEvent(
						host.getString(R.string.platform_engagement),
						host.getString(R.string.action_app_rate),
						AppConfig.instance.getLabel(), 1L, "rate_app_init_click");
				SharedPreferences.Editor edit = pref.edit();
				edit.putBoolean("isAppRate", true);
				// commit() writes synchronously, so the flag is on disk before onClick returns.
				edit.commit();
			} catch (Exception e) {
				new ErrorReportTask(host.activity, e,
						host.getContext().getString(R.string.app_id),
						host.getContext().getString(R.string.api_key),
						getClass().getSimpleName()).execute();
			}
		}  
	}
}
