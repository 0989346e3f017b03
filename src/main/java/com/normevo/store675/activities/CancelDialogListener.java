/*
 * Dialog click handler that only cancels the dialog it belongs to, leaving the product details
 * activity untouched.
 */
package com.normevo.store675.activities;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
  final ProductDetailsActivity activity;
  
  CancelDialogListener(ProductDetailsActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
