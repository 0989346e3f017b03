/*
 * Shares a product as plain text through the system chooser. The clicked view's tag gives the
 * index into HomeFragment.products. The message names the app, the product title converted from
 * HTML to plain text, and the product URL. After the chooser starts, an analytics event is sent
 * for the product's id with the value 1.
 */
package com.normevo.store675.home;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.normevo.store675.R;

import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.utils.ErrorReportTask;

class ShareClickListener implements View.OnClickListener{
	final ProductGridAdapter adapter;
	
	ShareClickListener(ProductGridAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		try {
			// The tag must be an Integer product index. A wrong tag or an index out of range is
			// caught below and reported.
			int pos = (Integer) v.getTag();
			Product product = HomeFragment.products.get(pos);
			Spanned productName;
			if (!TextUtils.isEmpty(product.getTitle())) {
				productName = Html.fromHtml(product.getTitle());
			} else {
				// An empty title becomes a single space, so the message still reads as a sentence.
				productName = Html.fromHtml(" ");
			}

			String shareMessage = "Check out what I have found on the "
					+ adapter.fragment.getString(R.string.app_name) + ". \n"
					+ "I think you will like the " + productName + ".\n\n"
					+ product.getProductUrl();

			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, shareMessage);

			adapter.fragment.startActivity(Intent.createChooser(share, "Sharing "
					+ productName + " via " + adapter.fragment.getString(R.string.app_name)));
			adapter.fragment.analyticsTracker
					.sendEvent(adapter.fragment.getResources()
							.getString(R.string.category_product), adapter.fragment.getResources()
							.getString(R.string.action_product_shared), product
							.getId(), 1);
		} catch (Exception e) {
			// Any failure in building the message, starting the chooser or sending the event goes
			// to ErrorReportTask instead of crashing.
			new ErrorReportTask(adapter.fragment.context, e,
					adapter.fragment.getResources().getString(R.string.app_id), adapter.fragment.getResources()
							.getString(R.string.api_key),getClass().getSimpleName())
					.execute();
		}

	}

}
