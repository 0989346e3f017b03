/*
 * Supplies the pages of the home banner pager, one per entry in the fragment's popularProducts
 * list. Each page inflates home_pager_item and starts a Picasso load of the entry's image, sized
 * to the screen width and the home item height. The result goes to BannerImageCallback, which may
 * retry once with a resize transformation. The page's position is stored as the image's tag for
 * the click listener, and pages are added to and removed from the container directly.
 */
package com.normevo.store675.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.normevo.store675.R;

import plobalapps.android.baselib.models.ImageModel;

public class HomeBannerPagerAdapter extends PagerAdapter {
	Context context;
	LayoutInflater inflater;
	Picasso imageLoader;
	
	final HomeFragment fragment;
	
	public HomeBannerPagerAdapter(HomeFragment fragment, Context context) {
		this.fragment = fragment;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = Picasso.with(context);
		
	}

	@Override
	public int getCount() {
		// The count is read from the fragment's list on every call; nothing is cached here.
		return fragment.popularProducts.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == ((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View itemView = inflater.inflate(R.layout.home_pager_item, container, false);

		ImageView imgDisplay;
		final ProgressBar progressBar;

		imgDisplay = (ImageView) itemView.findViewById(R.id.pager_item_imageView);
		progressBar = (ProgressBar) itemView.findViewById(R.id.pager_item_progressBar);

		final ImageModel image = fragment.popularProducts.get(position).getImage();

		// With no image, or when the fragment is not added, no image is set and the spinner is left
		// as it is.
		if (image != null && fragment.isAdded()) {

			if (!TextUtils.isEmpty(image.getUrl())) {
				// For example, on a 1080-pixel-wide screen the image is resized to 1080 by the
				// home_page_item_height dimension and centered inside that box.
				final int width = fragment.getResources().getDisplayMetrics().widthPixels;

				imageLoader
						.load(image.getUrl())
						.resize(width,
								(int) fragment.getResources().getDimension(R.dimen.home_page_item_height))
						.centerInside().into(imgDisplay, new BannerImageCallback(this, progressBar, image, width, imgDisplay));

			} else {
				imgDisplay.setImageResource(R.drawable.icon_product_no_image);
			}

		}
		// The tag is set even when no image loads, so every page carries its position for the
		// click handler.
		imgDisplay.setTag(position);
		imgDisplay.setOnClickListener(new HomeBannerClickListener(this));
		container.addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView((View) object);
	}

}
