/*
 * Click handler for loading more products. It calls loadProducts only while productsEnd is false
 * and at least one product is already listed.
 */
package com.normevo.store675.activities;

import android.view.View;

class ProductLoadMoreListener implements View.OnClickListener {
  
  final ProductActivity activity;
  
  ProductLoadMoreListener(ProductActivity activity) {
    
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v) {
    if (!this.activity.productsEnd && activity.productList != null && activity.productList.size() > 0) {
      activity.loadProducts();
    }
  }
}
