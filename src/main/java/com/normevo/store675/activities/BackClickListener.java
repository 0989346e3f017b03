/*
 * Click listener that forwards a view click to the activity's onBackPressed, so the view acts like
 * the back key.
 */
package com.normevo.store675.activities;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final BaseServiceActivity activity;

	BackClickListener(BaseServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}

}
