/*
 * Wipes the app's shared preferences when a confirm-dialog button is pressed, then issues two
 * requests through the host fragment and restarts into ReviewActivity with a slide animation.
 */
package com.normevo.store675.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.normevo.store675.R;
import com.normevo.store675.activities.ReviewActivity;

class ClearDataClickListener implements android.content.DialogInterface.OnClickListener{
	final MoreFragment host;
	ClearDataClickListener(MoreFragment host){
		this.host = host;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// This is the package-named preferences file that the rate and share listeners use for
		// their first-click flags, so clearing it resets those flags too.
		SharedPreferences pref =  host.getActivity().getSharedPreferences(host.getActivity().getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
        host.requestData(24, null);
        
        host.requestData(23, null);
        Intent intent = new Intent(host.activity,  ReviewActivity.class);
        host.activity.finish();
        host.activity.startActivity(intent);
        host.getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
       dialog.dismiss();
	}
}
