/*
 * Dialog button handler kept for a ProductDetailsActivity; clicking does nothing.
 */
package com.normevo.store675.activities;

import android.content.DialogInterface;

/**
 * Dialog button handler with an empty body; the click runs no action here.
 */
class DeliveryPinSaveListener implements DialogInterface.OnClickListener {
  final ProductDetailsActivity activity;
  
  DeliveryPinSaveListener(ProductDetailsActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
