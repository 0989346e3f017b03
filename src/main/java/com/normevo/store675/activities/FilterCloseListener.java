/*
 * Tapping finishes the owning FilterActivity, the same as the cancel listener does.
 */
package com.normevo.store675.activities;

import android.view.View;

class FilterCloseListener implements View.OnClickListener {

	final FilterActivity owner;

	FilterCloseListener(FilterActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.finish();
	}

}
