/*
 * Dialog click handler whose onClick does nothing, so a click has no effect beyond the dialog's
 * own handling.
 */
package com.normevo.store675.activities;

import android.content.DialogInterface;

class DialogIgnoreListener implements DialogInterface.OnClickListener {
  final ProductDetailsActivity activity;
  
  DialogIgnoreListener(ProductDetailsActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
