/*
 * Runnable wrapper that lets ProductDetailsActivity.loadDetails be handed to anything accepting a
 * Runnable.
 */
package com.normevo.store675.activities;

class DetailsLoadRunnable implements Runnable {
  final ProductDetailsActivity activity;
  
  DetailsLoadRunnable(ProductDetailsActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void run() {
    activity.loadDetails();
  }
}
