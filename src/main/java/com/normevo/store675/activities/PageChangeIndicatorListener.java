/*
 * Keeps the full-screen gallery's navigation arrows in step with the selected page. Each selection
 * brings both arrows to the front and makes both visible. It then binds fresh previous and next
 * listeners that hold that page's position, so each arrow always steps relative to the page now
 * shown.
 */
package com.normevo.store675.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Only the onPageSelected callback does work. The other overrides are empty.
 */
class PageChangeIndicatorListener implements ViewPager.OnPageChangeListener {
	
	final ProductFullScreenActivity activity;
	
	PageChangeIndicatorListener(ProductFullScreenActivity activity) {
		this.activity = activity;
	}

	public void setViewPager(ViewPager view) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	// Shows the previous/next arrows, hiding them at the first and last image
	@Override
	public void onPageSelected(int position) {
		activity.leftArrow.bringToFront();
		activity.rightArrow.bringToFront();
		activity.leftArrow.setVisibility(View.VISIBLE);
		activity.leftArrow
				.setOnClickListener(new PreviousPageClickListener(this, position));
		activity.rightArrow.setVisibility(View.VISIBLE);
		activity.rightArrow
				.setOnClickListener(new NextPageClickListener(this, position));

		if (position == 0) {
			activity.leftArrow.setVisibility(View.GONE);
		}
		// With a single image, both the first-page and last-page checks match, so both arrows end
		// up hidden.
		if (position == (activity.imageUrls.size() - 1)) {
			activity.rightArrow.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
