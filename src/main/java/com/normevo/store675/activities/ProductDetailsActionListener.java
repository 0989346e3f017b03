/*
 * Click handler that asks the product details activity to show its delivery pin dialog each time
 * the view is tapped.
 */
package com.normevo.store675.activities;

import android.view.View;

class ProductDetailsActionListener implements View.OnClickListener {
  final ProductDetailsActivity activity;
  
  ProductDetailsActionListener(ProductDetailsActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v) {
    activity.showDeliveryPinDialog();
  }
}
