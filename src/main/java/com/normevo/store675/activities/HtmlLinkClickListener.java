/*
 * Opens the product's HTML content in WebViewTitleActivity. It parses the product's content JSON
 * and acts only when content_type is "html". It then takes the url of the first entry in the data
 * array and passes it along with the product title. Empty JSON or another type does nothing. A
 * parse error, or a missing data entry or url, goes to ErrorReportTask.
 */
package com.normevo.store675.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.normevo.store675.R;

import org.json.JSONArray;
import org.json.JSONObject;

import plobalapps.android.baselib.utils.ErrorReportTask;

class HtmlLinkClickListener implements View.OnClickListener {

	final ProductDetailsActivity activity;

	HtmlLinkClickListener(ProductDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			String config = activity.product.getContentJson();
			if (!TextUtils.isEmpty(config)) {
				JSONObject configJSON = new JSONObject(config);
				// optString returns "" when content_type is absent, so the equals check below
				// cannot throw.
				String type = configJSON.optString("content_type");
				if (type.equals("html")) {
					JSONArray dataJSON = configJSON.getJSONArray("data");
					String url = dataJSON.getJSONObject(0).getString("url");
					Intent intent = new Intent(activity, WebViewTitleActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", activity.product.getTitle());
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.shopify_right_in,
							R.anim.shopify_left_out);
				}
			}
		} catch (Exception e) {
			new ErrorReportTask(activity, e, activity.getResources()
					.getString(R.string.app_id), activity.getResources()
					.getString(R.string.api_key), activity.getClass()
					.getSimpleName()).execute();
		}

	}

}
