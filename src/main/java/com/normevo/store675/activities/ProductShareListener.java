/*
 * Click handler shared by every row's share icon. It reads the row position from the icon's
 * Integer tag and builds a plain-text message from the product's title and link. It then opens an
 * ACTION_SEND chooser and records a product-shared event via appSettings.trackEvent.
 */
package com.normevo.store675.activities;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.normevo.store675.R;

import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.utils.ErrorReportTask;

class ProductShareListener implements View.OnClickListener {
  final ProductListAdapter adapter;
  
  ProductShareListener(ProductListAdapter adapter) {
    this.adapter = adapter;
  }
  
  @Override
  public void onClick(View v) {
    int position;
    // Any failure, such as a missing tag or a position outside activity.productList, is reported
    // through ErrorReportTask instead of propagating.
    try {
      position = ((Integer) v.getTag()).intValue();
      Product product = adapter.activity.productList.get(position);
      String productTitle;
      if (!TextUtils.isEmpty(product.getTitle())) {
        productTitle = Html.fromHtml(product.getTitle()).toString();
      } else {
        // A missing title falls back to the text of Html.fromHtml(" "), so the message and chooser
        // title still build.
        productTitle = Html.fromHtml(" ").toString();
      }
      String shareText = "Check out what I have found on the "
          + adapter.activity.getString(R.string.app_name) + ". \n"
          + "I think you will like the " + productTitle + ".\n\n" + product.getLink();
      Intent sharingIntent = new Intent(Intent.ACTION_SEND);
      sharingIntent.setType("text/plain");
      sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
      adapter.activity.startActivity(Intent.createChooser(sharingIntent, "Sharing " + productTitle
          + " via " + adapter.activity.getString(R.string.app_name)));
      // Tracking runs only after the chooser has started, passing product.getId() and 1L, so a
      // failed startActivity records no event.
      adapter.activity.appSettings.trackEvent(adapter.activity.getString(R.string.category_product),
          adapter.activity.getString(R.string.action_product_shared), product.getId(), 1L);
      
    } catch (Exception ex) {
      new ErrorReportTask(adapter.activity, ex, adapter.activity.getResources().getString(R.string.app_id),
          adapter.activity.getResources().getString(R.string.api_key), getClass().getSimpleName())
          .execute();
    }
  }
}
