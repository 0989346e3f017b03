/*
 * Tapping calls resetFilters on the owning FilterActivity2 to clear the filter choices.
 */
package com.normevo.store675.activities;

import android.view.View;

class FilterResetListener implements View.OnClickListener {

	final FilterActivity2 owner;
	FilterResetListener(FilterActivity2 owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		owner.resetFilters();
	}
}
