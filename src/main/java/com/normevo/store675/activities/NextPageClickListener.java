/*
 * Click listener for the right arrow. It smoothly moves the gallery pager one page past the
 * position captured when the listener was built.
 */
package com.normevo.store675.activities;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {

	final PageChangeIndicatorListener listener;
	final int position;
	
	NextPageClickListener(PageChangeIndicatorListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		listener.activity.galleryPager.setCurrentItem((position + 1), true);
	}

}
