package com.normevo.store675.home;

import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.normevo.store675.R;

/**
 * Ends the retry chain: both outcomes hide the spinner, and onError() also shows the placeholder instead
 * of retrying again.
 */
class BannerProgressCallback implements Callback {
	final BannerImageCallback callback;

	BannerProgressCallback(BannerImageCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onSuccess() {
		callback.progressBar.setVisibility(ProgressBar.GONE);
	}

	@Override
	public void onError() {
		callback.progressBar.setVisibility(ProgressBar.GONE);
		callback.imageView.setImageResource(R.drawable.icon_product_no_image);
	}
}
