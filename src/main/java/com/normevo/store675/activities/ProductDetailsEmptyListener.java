/*
 * Click handler with an empty onClick; attaching it makes a view clickable while a tap does
 * nothing.
 */
package com.normevo.store675.activities;

import android.view.View;

class ProductDetailsEmptyListener implements View.OnClickListener {
  final ProductDetailsActivity activity;
  
  ProductDetailsEmptyListener(ProductDetailsActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v) {}
}
