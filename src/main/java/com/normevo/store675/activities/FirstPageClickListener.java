/*
 * Click listener that scrolls the full-screen gallery pager to the item at index 1, with smooth
 * scrolling.
 */
package com.normevo.store675.activities;

import android.view.View;

class FirstPageClickListener implements View.OnClickListener {

	final ProductFullScreenActivity activity;
	
	FirstPageClickListener(ProductFullScreenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.galleryPager.setCurrentItem(1, true);
	}

}
