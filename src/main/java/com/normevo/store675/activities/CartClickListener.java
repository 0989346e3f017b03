/*
 * Opens the shopping cart from the product details screen. It starts MainActivityContainer with a
 * feature_details JSON string that holds the cart title and container id "2", then plays the
 * right-in/left-out transition. Any failure, including a JSON put error, is passed to
 * ErrorReportTask.
 */
package com.normevo.store675.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store675.R;

import org.json.JSONObject;

import plobalapps.android.baselib.utils.ErrorReportTask;

class CartClickListener implements View.OnClickListener {

	final ProductDetailsActivity activity;

	CartClickListener(ProductDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			JSONObject details = new JSONObject();
			details.put("feature_name", activity.getString(R.string.title_shopping_cart));
			details.put("container_id", "2");
			Intent firstIntent = new Intent(activity.getApplicationContext(),
					MainActivityContainer.class);
			firstIntent.putExtra("feature_details", details.toString());
			activity.startActivity(firstIntent);
			// overridePendingTransition must come right after startActivity so that it applies to
			// this transition.
			activity.overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
		} catch (Exception e) {
			ErrorReportTask ex = new ErrorReportTask(activity, e,
					activity.getResources().getString(R.string.app_id), activity.getResources()
							.getString(R.string.api_key), activity.getClass().getSimpleName());
			ex.execute();
		}
	}

}
