/*
 * Picasso callback for a list row's image load. On success or failure it hides the row's progress
 * bar, and on failure it also shows the no-image placeholder.
 */
package com.normevo.store675.activities;

import android.view.View;

import com.normevo.store675.R;

class ProductListImageCallback implements com.squareup.picasso.Callback {
  final ProductListAdapter adapter;
  
  final ProductListViewHolder holder;
  
  ProductListImageCallback(ProductListAdapter adapter, ProductListViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }
  
  @Override
  public void onSuccess() {
    holder.progressBar.setVisibility(View.GONE);
  }
  
  @Override
  public void onError() {
    holder.productImage.setImageResource(R.drawable.icon_product_no_image);
    holder.progressBar.setVisibility(View.GONE);
  }
}
