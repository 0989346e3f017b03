/*
 * Routes messages for the product details screen to the activity by their what code. Code 6 goes
 * to handleProductResponse, 9 to handleCartResult, 10 to handleWishlistResult and 32 to
 * handleConfigResponse. Any other code goes to the default Handler.
 */
package com.normevo.store675.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class ProductDetailsHandler extends Handler {

	final ProductDetailsActivity activity;

	ProductDetailsHandler(ProductDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 6:
			activity.handleProductResponse(msg);
			break;
		case 9:
			activity.handleCartResult(msg);
			break;
		case 10:
			activity.handleWishlistResult(msg);
			break;
		case 32:
			activity.handleConfigResponse(msg);
			break;

		default:
			super.handleMessage(msg);
		}
	}

}
