/*
 * Opens the full-screen gallery when a product image is tapped. It collects the non-empty image
 * URLs from the adapter's items. For each empty URL before the tapped position, it shifts that
 * position down by one, so the same image is selected in the shorter list.
 */
package com.normevo.store675.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.normevo.store675.R;

import java.util.ArrayList;

class ProductImageClickListener implements View.OnClickListener {

	final ProductImagePagerAdapter adapter;
	final int position;
	
	ProductImageClickListener(ProductImagePagerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		final ArrayList<String> imageUrls = new ArrayList<String>();
		int urlPosition = position;
		for (int i=0; i < adapter.items.size(); ++i) {
			final String imgUrl = adapter.items.get(i).getImageUrl();
			if (!TextUtils.isEmpty(imgUrl)) {
				imageUrls.add(imgUrl);
			} else if (i < position) {
				// For example, items with URLs [a, "", b] and position 2 give imageUrls [a, b] and
				// urlPosition 1.
				urlPosition--;
			}
		}

		// When there is no usable URL, as with the single placeholder item, nothing opens.
		if (imageUrls.size() > 0) {
			Intent intent = new Intent(adapter.activity,
					ProductFullScreenActivity.class);
			// position indexes adapter items; urlPosition is the same image in imageUrls.
			intent.putExtra("position", urlPosition);
			intent.putStringArrayListExtra("imageUrls", imageUrls);
			adapter.activity.startActivity(intent);
			adapter.activity.overridePendingTransition(
					R.anim.shopify_left_in, R.anim.shopify_right_out);
		}

	}

}
