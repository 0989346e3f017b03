package com.normevo.store675.home;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.d.b.m;
import com.normevo.store675.R;

import plobalapps.android.baselib.model.ImageItem;
import ru.truba.touchgallery.a_2;

/**
 * Load callback for a banner page. b() retries once with a transformation built from the screen
 * width and the home item height.
 */
class BannerImageCallback implements m {
	final HomeBannerPagerAdapter adapter;
	final ProgressBar progressBar;
	final ImageItem item;
	final int width;
	final ImageView imageView;

	BannerImageCallback(HomeBannerPagerAdapter adapter, ProgressBar progressBar, ImageItem item, int width,
			 ImageView imageView) {
		this.adapter = adapter;
		this.progressBar = progressBar;
		this.item = item;
		this.width = width;
		this.imageView = imageView;
	}

	@Override
	public void a() {
		// Hides the page's spinner.
		progressBar.setVisibility(ProgressBar.GONE);
	}

	@Override
	public void b() {
		// The retry runs only while fragment.m() is true; otherwise the spinner stays.
		if (adapter.fragment.m()) {
			adapter.imageLoader
					.a(item.getUrl())
					.a(new a_2(width, (int) adapter.fragment.j()
							.getDimension(R.dimen.home_page_item_height)))
					.a(imageView, new BannerProgressCallback(this));
		}
	}
}
