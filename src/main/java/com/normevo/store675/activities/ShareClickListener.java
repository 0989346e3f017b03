/*
 * Shares the current product as plain text through the system chooser, then logs a product-shared
 * analytics event.
 */
package com.normevo.store675.activities;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.normevo.store675.R;

class ShareClickListener implements View.OnClickListener {

	final ProductDetailsActivity activity;

	ShareClickListener(ProductDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final Spanned name;
		// An empty title becomes a single space. Html.fromHtml turns the markup into a Spanned,
		// which becomes plain text when it is joined into the strings below.
		if (!TextUtils.isEmpty(activity.product.getTitle())) {
			name = Html.fromHtml(activity.product.getTitle());
		} else {
			name = Html.fromHtml(" ");
		}
		String shareText = "Check out what I have found on the "
				+ activity.getString(R.string.app_name)
				+ ". \nI think you will like the " + name + ".\n\n"
				+ activity.product.getProductUrl();

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		activity.startActivity(Intent.createChooser(shareIntent, "Sharing "
				+ name + " via " + activity.getString(R.string.app_name)));
		// The event is logged once the chooser starts, whether or not the user goes on to finish a
		// share.
		activity.appSettings.trackEvent(activity.getString(R.string.category_product),
				activity.getString(R.string.action_product_shared),
				activity.product.getId(), 1L);
	}

}
