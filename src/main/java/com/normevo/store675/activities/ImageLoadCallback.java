package com.normevo.store675.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import ru.truba.touchgallery.ResizeTransformation;

/**
 * Keeps the URL, size and views needed to repeat a failed load on the same ImageView.
 */
class ImageLoadCallback implements com.squareup.picasso.Callback {

	final ProductImagePagerAdapter adapter;
	final ProgressBar progressBar;
	final String imageUrl;
	final int width;
	final int height;
	final ImageView imageView;
	
	ImageLoadCallback(ProductImagePagerAdapter adapter, ProgressBar progressBar, final String imageUrl, final int width, final int height, final ImageView imageView) {
		this.adapter = adapter;
		this.progressBar = progressBar;
		this.imageUrl = imageUrl;
		this.width = width;
		this.height = height;
		this.imageView = imageView;
	}

	@Override
	public void onSuccess() {
		// Only hides the progress bar.
		progressBar.setVisibility(View.GONE);
	}

	// Retry the load without the square resize
	@Override
	public void onError() {
		// The retry keeps ResizeTransformation but drops the square size and the centerInside() call. Its
		// outcome goes to FallbackImageLoadCallback.
		adapter.imageLoader
				.load(imageUrl)
				.transform(new ResizeTransformation(width,
						height))
				.into(imageView,
						new FallbackImageLoadCallback(this));
	}

}
