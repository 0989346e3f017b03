package com.normevo.store675.activities;

import android.view.View;

import com.normevo.store675.R;

/**
 * Ends the retry chain. Both outcomes hide the progress bar, and onError() also shows the no-image
 * drawable.
 */
class FallbackImageLoadCallback implements com.squareup.picasso.Callback {

	final ImageLoadCallback parent;
	
	FallbackImageLoadCallback(ImageLoadCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public void onSuccess() {
		parent.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onError() {
		parent.progressBar.setVisibility(View.GONE);
		parent.imageView.setImageResource(R.drawable.icon_product_no_image);
	}

}
