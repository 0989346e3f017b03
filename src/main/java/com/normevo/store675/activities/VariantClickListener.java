package com.normevo.store675.activities;

import android.view.View;

class VariantClickListener implements View.OnClickListener {

	final ProductDetailsActivity activity;
	final int index;

	VariantClickListener(ProductDetailsActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		// Reset option values selected from 'index' on so that those options
		// are rebuilt.
		for (int i = index; i < activity.selectedOptions.length; ++i) {
			activity.selectedOptions[i] = "";
		}

		// This runs after the reset loop, which also cleared this slot. The clicked view's tag
		// must be a String.
		activity.selectedOptions[index] = (String) v.getTag();
		activity.buildOptionViews();
		activity.updateAddToCartState(true);
	}

}
