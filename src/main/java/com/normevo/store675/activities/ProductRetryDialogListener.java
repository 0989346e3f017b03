/*
 * On a dialog click, packs the activity's product into a bundle and sends request 6 through
 * ProductDetailsActivity.sendRequest. It then shows transparentView with a transparent background.
 * Which button was pressed is ignored.
 */
package com.normevo.store675.activities;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.normevo.store675.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Dialog button handler that sends request 6 with the product, then shows the transparent overlay.
 */
class ProductRetryDialogListener implements DialogInterface.OnClickListener {

	final ProductDetailsActivity activity;

	ProductRetryDialogListener(ProductDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			Bundle params = new Bundle();
			// The bundle key is the R.string.list resource, so the receiver must read the same
			// resource string.
			params.putSerializable(activity.getString(R.string.list),
					activity.product);
			activity.sendRequest(6,
					params);
			// The overlay changes only after sendRequest returns. If sending throws, the overlay
			// is left as it was and the error is reported.
			activity.transparentView.setVisibility(View.VISIBLE);
			activity.transparentView.setBackgroundColor(Color.TRANSPARENT);
		} catch (Exception e) {
			new ErrorReportTask(activity, e, activity.getResources()
					.getString(R.string.app_id), activity.getResources()
					.getString(R.string.api_key), getClass().getSimpleName()).execute();
		}
	}

}
