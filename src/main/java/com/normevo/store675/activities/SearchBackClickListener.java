/*
 * Back button on the search screen. It finishes the activity and plays the left-in/right-out
 * transition, the reverse of the one used when screens are opened.
 */
package com.normevo.store675.activities;

import android.view.View;

import com.normevo.store675.R;

class SearchBackClickListener implements View.OnClickListener {

	final SearchProductActivity activity;
	
	SearchBackClickListener(SearchProductActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
	}

}
