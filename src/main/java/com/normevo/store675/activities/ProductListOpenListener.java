/*
 * Click handler that opens ProductDetailsActivity for the product captured when the list row was
 * bound, passing it under extra "TAG" and 0 under "ID".
 */
package com.normevo.store675.activities;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import plobalapps.android.baselib.models.Product;

class ProductListOpenListener implements View.OnClickListener {
  final ProductListAdapter adapter;
  
  final Product product;
  
  ProductListOpenListener(ProductListAdapter adapter, Product p) {
    this.adapter = adapter;
    this.product = p;
  }
  
  @Override
  public void onClick(View v) {
    Intent intentListItemDetail = new Intent(adapter.context, ProductDetailsActivity.class);
    intentListItemDetail.putExtra("TAG", this.product);
    intentListItemDetail.putExtra("ID", 0);
    // The scale-up animation starts from the tapped row's bounds, 0,0 to its width and height, so
    // the details screen appears to grow out of that row.
    Bundle bundle = ActivityOptions
        .makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight()).toBundle();
    adapter.context.startActivity(intentListItemDetail, bundle);
  }
}
