package com.normevo.store675.home;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.normevo.store675.R;

import plobalapps.android.baselib.models.ImageModel;
import ru.truba.touchgallery.ResizeTransformation;

/**
 * Load callback for a banner page. onError() retries once with a transformation built from the screen
 * width and the home item height.
 */
class BannerImageCallback implements Callback {
	final HomeBannerPagerAdapter adapter;
	final ProgressBar progressBar;
	final ImageModel item;
	final int width;
	final ImageView imageView;

	BannerImageCallback(HomeBannerPagerAdapter adapter, ProgressBar progressBar, ImageModel item, int width,
			 ImageView imageView) {
		this.adapter = adapter;
		this.progressBar = progressBar;
		this.item = item;
		this.width = width;
		this.imageView = imageView;
	}

	@Override
	public void onSuccess() {
		// Hides the page's spinner.
		progressBar.setVisibility(ProgressBar.GONE);
	}

	@Override
	public void onError() {
		// The retry runs only while the fragment is added; otherwise the spinner stays.
		if (adapter.fragment.isAdded()) {
			adapter.imageLoader
					.load(item.getUrl())
					.transform(new ResizeTransformation(width, (int) adapter.fragment.getResources()
							.getDimension(R.dimen.home_page_item_height)))
					.into(imageView, new BannerProgressCallback(this));
		}
	}
}
