package com.normevo.store675.activities;

import android.view.View;

import com.normevo.store675.R;

/**
 * Ends the retry chain. Both outcomes hide the progress bar, and b() also shows the no-image
 * drawable.
 */
class FallbackImageLoadCallback implements com.d.b.m {

	final ImageLoadCallback parent;
	
	FallbackImageLoadCallback(ImageLoadCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public void a() {
		parent.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void b() {
		parent.progressBar.setVisibility(View.GONE);
		parent.imageView.setImageResource(R.drawable.icon_product_no_image);
	}

}
