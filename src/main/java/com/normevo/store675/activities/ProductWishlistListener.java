package com.normevo.store675.activities;

import android.os.Bundle;
import android.view.View;

import com.normevo.store675.R;

import plobalapps.android.baselib.models.Product;

/**
 * Stores the tapped position as activity.lastRequestPosition and toasts "remove" or "add" based on
 * current membership. It then always sends request 10 with "TAG" set to R.string.add, whichever
 * message was shown.
 */
class ProductWishlistListener implements View.OnClickListener {
  final ProductListAdapter adapter;
  
  ProductWishlistListener(ProductListAdapter adapter) {
    this.adapter = adapter;
  }
  
  @Override
  public void onClick(View v) {
    adapter.activity.lastRequestPosition = ((Integer) v.getTag()).intValue();
    Product product = adapter.activity.productList.get(adapter.activity.lastRequestPosition);
    int wishListIndex = adapter.activity.cartManager.indexOf(product);
    String toastMessage;
    if (wishListIndex != -1) {
      toastMessage = adapter.activity.getResources().getString(R.string.remove_from_wishlist);
    } else {
      toastMessage = adapter.activity.getResources().getString(R.string.adding_to_wishlist);
    }
    adapter.activity.showToast(toastMessage);
    Bundle data = new Bundle();
    data.putString("TAG", adapter.activity.getString(R.string.add));
    data.putSerializable(adapter.activity.getString(R.string.wish_list), product);
    adapter.activity.requestService(10, data);
  }
}
