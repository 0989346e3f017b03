/*
 * Tapping closes the owning FilterActivity by finishing it; nothing else is done.
 */
package com.normevo.store675.activities;

import android.view.View;

class FilterCancelListener implements View.OnClickListener {
	final FilterActivity owner;

	FilterCancelListener(FilterActivity owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		owner.finish();
	}
}
