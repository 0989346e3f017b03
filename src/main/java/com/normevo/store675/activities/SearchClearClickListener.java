/*
 * Clears the search field and swaps the close icon for the search icon, which returns the search
 * bar to its empty look.
 */
package com.normevo.store675.activities;

import android.view.View;

class SearchClearClickListener implements View.OnClickListener {

	final SearchProductActivity activity;
	
	SearchClearClickListener(SearchProductActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.searchEditText.setText("");
		activity.closeIconImageView.setVisibility(View.GONE);
		activity.searchIconImageView.setVisibility(View.VISIBLE);
	}

}
