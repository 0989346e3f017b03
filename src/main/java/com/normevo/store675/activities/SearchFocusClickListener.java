/*
 * Click listener that turns on the search field's text cursor. It changes nothing else, such as
 * focus or the keyboard.
 */
package com.normevo.store675.activities;

import android.view.View;

class SearchFocusClickListener implements View.OnClickListener {

	final SearchProductActivity activity;
	
	SearchFocusClickListener(SearchProductActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchEditText.setCursorVisible(true);
	}

}
