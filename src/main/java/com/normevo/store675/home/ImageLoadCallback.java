package com.normevo.store675.home;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;
import com.normevo.store675.R;

import ru.truba.touchgallery.ResizeTransformation;

/**
 * Retries a failed image load with a transformation sized from position and the home item height.
 */
class ImageLoadCallback implements Callback {
	final HomeFragment fragment;
	final Picasso requestCreator;
	final String url;
	final int position;
	final ImageView imageView;

	ImageLoadCallback(HomeFragment fragment, Picasso requestCreator, String url, int position, ImageView imageView) {
		this.fragment = fragment;
		this.requestCreator = requestCreator;
		this.url = url;
		this.position = position;
		this.imageView = imageView;
	}
	
	@Override
	public void onSuccess() {
		
	}

	@Override
	public void onError() {
		// The retry runs only while fragment.m() is true; otherwise the view keeps its current
		// image.
		if (fragment.isAdded()) {
			requestCreator
					.load(url)
					.transform(new ResizeTransformation(position, (int) fragment.getResources()
							.getDimension(R.dimen.home_page_item_height)))
					.into(imageView, new NoopImageCallback(this));
		}
	}
}
