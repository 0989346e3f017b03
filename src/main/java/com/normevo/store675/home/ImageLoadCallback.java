package com.normevo.store675.home;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;
import com.normevo.store675.R;

import ru.truba.touchgallery.ResizeTransformation;

/**
 * Retries a failed image load with a transformation sized from the given width and the home item
 * height.
 */
class ImageLoadCallback implements Callback {
	final HomeFragment fragment;
	final Picasso picasso;
	final String url;
	final int width;
	final ImageView imageView;

	ImageLoadCallback(HomeFragment fragment, Picasso picasso, String url, int width, ImageView imageView) {
		this.fragment = fragment;
		this.picasso = picasso;
		this.url = url;
		this.width = width;
		this.imageView = imageView;
	}
	
	@Override
	public void onSuccess() {
		
	}

	@Override
	public void onError() {
		// The retry runs only while the fragment is added; otherwise the view keeps its current
		// image.
		if (fragment.isAdded()) {
			picasso
					.load(url)
					.transform(new ResizeTransformation(width, (int) fragment.getResources()
							.getDimension(R.dimen.home_page_item_height)))
					.into(imageView, new NoopImageCallback(this));
		}
	}
}
