/*
 * Builds a plain-text share message for the product whose position is stored in the clicked view's
 * tag, then opens the system chooser with it. The title goes through Html.fromHtml, so entities
 * and markup in it become plain text. Any failure, including a bad tag or position, is reported
 * through ErrorReportTask.
 */
package com.normevo.store675.activities;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.normevo.store675.R;

import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Share Click Listener
 */
class SearchShareClickListener implements View.OnClickListener {


    final ProductAdapter adapter;

    SearchShareClickListener(ProductAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        try {
            // The tag is the adapter position set at bind; a missing or non-Integer tag throws and
            // is reported below.
            int productPosition = (int) view.getTag();
            // A tag past the end of products throws IndexOutOfBoundsException, which is reported
            // below.
            Product product = adapter.activity.products.get(productPosition);
            // Concatenating the Spanned below into plain text drops its formatting.
            Spanned productName = null;
            if (!TextUtils.isEmpty(product.getTitle())) {
                productName = Html.fromHtml(product.getTitle());
            } else {
                // An empty title falls back to Html.fromHtml(" ") rather than leaving the name
                // null.
                productName = Html.fromHtml(" ");
            }
            String shareText = "Check out what I have found on the " + adapter.activity.getString(R.string.app_name)
                    + ". \nI think you will like the " + productName + ".\n\n"
                    + product.getProductUrl();  // set product details
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);  // share intent
            sharingIntent.setType("text/plain");  // set the type of data as text/plain
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);  // add the text
            // createChooser asks for a target every time instead of reusing a default app.
            adapter.activity.startActivity(Intent.createChooser(sharingIntent,
                    "Sharing " + productName + " via " + adapter.activity.getString(R.string.app_name))); // intent to show registered services on the device
        } catch (Exception ex) {
            new ErrorReportTask(adapter.activity,
                    ex, adapter.activity.getResources().getString(R.string.app_id), adapter.activity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
