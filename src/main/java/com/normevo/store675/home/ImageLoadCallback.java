package com.normevo.store675.home;

import android.widget.ImageView;

import com.d.b.ak;
import com.d.b.m;
import com.normevo.store675.R;

import ru.truba.touchgallery.a_2;

/**
 * Retries a failed image load with a transformation sized from position and the home item height.
 */
class ImageLoadCallback implements m {
	final HomeFragment fragment;
	final ak requestCreator;
	final String url;
	final int position;
	final ImageView imageView;

	ImageLoadCallback(HomeFragment fragment, ak requestCreator, String url, int position, ImageView imageView) {
		this.fragment = fragment;
		this.requestCreator = requestCreator;
		this.url = url;
		this.position = position;
		this.imageView = imageView;
	}
	
	@Override
	public void a() {
		
	}

	@Override
	public void b() {
		// The retry runs only while fragment.m() is true; otherwise the view keeps its current
		// image.
		if (fragment.m()) {
			requestCreator
					.a(url)
					.a(new a_2(position, (int) fragment.j()
							.getDimension(R.dimen.home_page_item_height)))
					.a(imageView, new NoopImageCallback(this));
		}
	}
}
