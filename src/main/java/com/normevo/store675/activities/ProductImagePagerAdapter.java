/*
 * Pager adapter for the product details image strip. Its items are the product's images, or one
 * item with an empty URL when the product has none. For each page it inflates pager_item, loads
 * the image with Picasso while a progress bar shows, and attaches a listener that opens the
 * full-screen gallery. A failed load is passed to ImageLoadCallback for a retry.
 */
package com.normevo.store675.activities;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.normevo.store675.R;

import plobalapps.android.baselib.models.ImageModel;
import ru.truba.touchgallery.ResizeTransformation;

import java.util.ArrayList;

class ProductImagePagerAdapter extends PagerAdapter {
	
	final ProductDetailsActivity activity;
	
	/**
	 * Holds either the product's own image list or a one-item placeholder list. getCount,
	 * instantiateItem and the click listener all read it.
	 */
	ArrayList<ImageModel> items = null;
	LayoutInflater inflater;
	Context context;
	com.squareup.picasso.Picasso imageLoader;

	public ProductImagePagerAdapter(ProductDetailsActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = com.squareup.picasso.Picasso
				.with(this.context);

		if (activity.product.getImages().size() == 0) {
			// Single empty item so the "no image" placeholder is shown
			ImageModel imageItem = new ImageModel();
			imageItem.setImageUrl("");
			items = new ArrayList<ImageModel>();
			items.add(imageItem);
		} else {
			items = activity.product.getImages();

		}

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the inflated item view that instantiateItem returns.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View itemView = inflater.inflate(R.layout.pager_item, container,
				false);

		ImageView imageView = (ImageView) itemView
				.findViewById(R.id.pager_item_imageView);
		final ProgressBar progressBar = (ProgressBar) itemView
				.findViewById(R.id.pager_item_progressBar);

		ImageModel imageItem = items.get(position);
		if (imageItem != null) {

			// The indicator is hidden when there is exactly one page, the placeholder included. It
			// is set again each time a page is instantiated.
			if (items.size() == 1) {
				activity.indicatorLayout
						.setVisibility(View.INVISIBLE);
			} else {
				activity.indicatorLayout
						.setVisibility(View.VISIBLE);
			}

			if (!TextUtils.isEmpty(imageItem.getImageUrl())) {
				final String imageUrl = imageItem.getImageUrl();
				// Clears the image before the new load begins.
				imageView.setImageResource(0);
				final int width = activity.getResources()
						.getDisplayMetrics().widthPixels;
				final int height = (int) activity.getResources()
						.getDimension(R.dimen.pdp_img_height);

				// Square load size with the same pixel area as the target
				final int loadSize = (int) Math.ceil(Math
						.sqrt(width * height));
				imageLoader
						.load(imageUrl)
						.resize(loadSize, loadSize)
						.transform(new ResizeTransformation(width, height))
						.centerInside()
						.into(imageView,
								new ImageLoadCallback(this,
										progressBar, imageUrl,
										width, height,
										imageView));


			} else {
				// An empty URL shows the no-image drawable, and no load is started.
				imageView
						.setImageResource(R.drawable.icon_product_no_image);
			}

		}

		imageView.setTag(Integer.valueOf(position));

		imageView.setOnClickListener(new ProductImageClickListener(this, position));

		// PagerAdapter requires the view to be added to the container before it is returned.
		container.addView(itemView);

		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem added and returned for this page.
		container.removeView((View) object);
	}

}
