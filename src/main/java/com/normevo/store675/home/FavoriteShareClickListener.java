/*
 * Shares a favourite product as plain text. The tapped row's index picks a FavoriteItem from the
 * fragment's favorites list, and its product's title and URL fill a fixed message sent through a
 * system chooser. The product id is then logged as a share event, and any failure along the way is
 * reported through ErrorReportTask instead of crashing.
 */
package com.normevo.store675.home;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.normevo.store675.R;

import plobalapps.android.baselib.model.FavoriteItem;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.utils.ErrorReportTask;

class FavoriteShareClickListener implements View.OnClickListener {

  FavoriteShareClickListener(ProfilePageFragment host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    try {
      // The tag is the row index. A null or out-of-range index throws, and the catch below reports
      // it.
      Integer indexInList = (Integer) v.getTag();
      FavoriteItem desiredFavItem = host.favorites.get(indexInList);
      Product desiredProduct = desiredFavItem.getProduct();
      Spanned productName;
      // An empty title becomes a space, so the message never shows "null". fromHtml turns HTML in
      // the title into plain text.
      if (!TextUtils.isEmpty(desiredProduct.getTitle())) {
        productName = Html.fromHtml(desiredProduct.getTitle());
      } else {
        productName = Html.fromHtml(" ");
      }
      String msg = "Check out what I have found on the " + host.getString(R.string.app_name);
      msg += ". \nI think you will like the " + productName + "." + "\n\n";
      // The shared text always ends with the product URL.
      msg += desiredProduct.getUrl();
      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("text/plain");
      shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
      // The chooser's title reuses the converted product name, so it reads "Sharing Red Mug via
      // Shop".
      host.startActivity(
          Intent.createChooser(shareIntent, "Sharing " + productName + " via "
              + host.getString(R.string.app_name)));
      // Logs one share for this product id, and only after the chooser has been launched.
      host.analyticsTracker.trackEvent(
          host.getResources().getString(R.string.category_product),
          host.getResources().getString(R.string.action_product_shared),
          desiredProduct.getId(),
          1L);
    } catch (Exception ex) {
      new ErrorReportTask(
              host.activity,
              ex,
              host.getResources().getString(R.string.app_id),
              host.getResources().getString(R.string.api_key),
              getClass().getSimpleName()).execute();
    }

  }

  /**
   * Set once in the constructor; the fragment supplies favorites, activity, analyticsTracker and
   * the strings.
   */
  final ProfilePageFragment host;
}
