/*
 * A Picasso callback for one product grid cell. Success hides the cell's spinner. Failure restores
 * the no-image placeholder and also hides the spinner, so a failed load shows the same image that
 * onBindViewHolder set before loading, not a broken one.
 */
package com.normevo.store675.home;

import android.widget.LinearLayout;

import com.squareup.picasso.Callback;
import com.normevo.store675.R;

class GridImageCallback implements Callback {
	final ProductGridAdapter adapter;
	final ProductViewHolder holder;

	GridImageCallback(ProductGridAdapter adapter, ProductViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onSuccess() {
		holder.progressBar.setVisibility(LinearLayout.GONE);
	}

	@Override
	public void onError() {
		// Puts the no-image placeholder back and hides the spinner.
		holder.productImage.setImageResource(R.drawable.icon_product_no_image);
		holder.progressBar.setVisibility(LinearLayout.GONE);
	}
}
