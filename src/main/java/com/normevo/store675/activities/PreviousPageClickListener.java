/*
 * Click listener for the left arrow. It smoothly moves the gallery pager to one page before the
 * position captured when the listener was created.
 */
package com.normevo.store675.activities;

import android.view.View;

class PreviousPageClickListener implements View.OnClickListener {

	final PageChangeIndicatorListener listener;
	final int position;
	
	PreviousPageClickListener(PageChangeIndicatorListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		listener.activity.galleryPager.setCurrentItem((position - 1), true);
	}

}
