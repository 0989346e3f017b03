/*
 * Click handler for a dialog that puts the current product into the cart. It shows
 * activity.transparentView with a transparent background and packs the activity's product,
 * selectedVariant and selectedOptions, plus the quantity fixed at construction, into a CartItem.
 * It sends that item as request 9, keyed by the R.string.cart_item text, with "TAG" set to
 * R.string.add. The dialog is cancelled last.
 */
package com.normevo.store675.activities;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.normevo.store675.R;

import plobalapps.android.baselib.models.CartItem;

class AddToCartDialogListener implements DialogInterface.OnClickListener {
  final ProductDetailsActivity activity;
  
  final int quantity;
  
  AddToCartDialogListener(ProductDetailsActivity activity, int quantity) {
    this.activity = activity;
    this.quantity = quantity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.transparentView.setVisibility(View.VISIBLE);
    activity.transparentView.setBackgroundColor(Color.TRANSPARENT);
    CartItem cartItem = new CartItem();
    cartItem.setProduct(activity.product);
    cartItem.setQuantity(quantity);
    cartItem.setVariant(activity.selectedVariant);
    cartItem.setSelectedOptions(activity.selectedOptions);
    Bundle data = new Bundle();
    data.putString("TAG", activity.getString(R.string.add));
    data.putSerializable(activity.getString(R.string.cart_item), cartItem);
    activity.sendRequest(9, data);
    dialog.cancel();
  }
}
