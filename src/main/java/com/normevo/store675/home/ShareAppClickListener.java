/*
 * Sends a plain-text share chooser holding the host's share URL and the store link, and on the
 * first share logs an engagement event guarded by a preferences flag.
 */
package com.normevo.store675.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.normevo.store675.R;

import plobalapps.android.baselib.utils.ErrorReportTask;
import plobalapps.android.baselib.util.AppConfig;

class ShareAppClickListener implements View.OnClickListener{
	final MoreFragment host;
	ShareAppClickListener(MoreFragment host) {
		this.host = host;
	}
	@Override
	public void onClick(View v) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The text is host.shareAppUrl, a blank line, and then the store base URL followed by the
        // package name; a null shareAppUrl appears as the word null.
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, host.shareAppUrl + "\n\n" + host.getString(R.string.play_store_base_url)+host.getActivity().getPackageName());
        host.startActivity(Intent.createChooser(shareIntent, "Share with"));
        SharedPreferences pref = host.getActivity().getSharedPreferences(
				host.getActivity().getPackageName(),
				Context.MODE_PRIVATE);
		// This uses the same write-after-track order as rating: a failed trackEvent leaves
		// isAppShare false, so the next share retries the event.
		if (pref.getBoolean("isAppShare", false) == false) {
			try {
				host.analytics.trackEvent(
						host.getString(R.string.platform_engagement),
						host.getString(R.string.action_app_shared),
						AppConfig.instance.getLabel(), 1L, "app_shared_init_click");
				SharedPreferences.Editor edit = pref.edit();
				edit.putBoolean("isAppShare", true);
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
