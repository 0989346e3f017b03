/*
 * Opens ProductDetailsActivity for the product bound to a grid cell, passing the product under
 * "TAG" and 0 under "ID". The activity starts with a scale-up animation that grows from the tapped
 * view's full bounds, starting at its top-left corner.
 */
package com.normevo.store675.home;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.normevo.store675.activities.ProductDetailsActivity;

import plobalapps.android.baselib.models.Product;

class ProductDetailClickListener implements View.OnClickListener {
	final ProductGridAdapter adapter;
	final Product product;

	ProductDetailClickListener(ProductGridAdapter adapter, Product product) {
		this.adapter = adapter;
		this.product = product;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, ProductDetailsActivity.class);
		intent.putExtra("TAG", product);
		intent.putExtra("ID", 0);

		Bundle bundle = ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight()).toBundle();
		adapter.context.startActivity(intent, bundle);
	}
}
