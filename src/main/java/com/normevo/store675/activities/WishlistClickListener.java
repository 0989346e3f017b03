/*
 * Handles the wishlist button on the product details screen. It shows an adding or a removing
 * toast depending on inWishlist, then sends request 10 with the product and the add string under
 * TAG.
 */
package com.normevo.store675.activities;

import android.os.Bundle;
import android.view.View;

import com.normevo.store675.R;

class WishlistClickListener implements View.OnClickListener {

	final ProductDetailsActivity activity;
	
	WishlistClickListener(ProductDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.inWishlist) {
			activity.showToast(activity.getResources().getString(
					R.string.adding_to_wishlist));
		} else {
			activity.showToast(activity.getResources().getString(
					R.string.remove_from_wishlist));
		}

		final Bundle params = new Bundle();
		// TAG holds the add string in both the add case and the remove case.
		params.putString("TAG",
				activity.getString(R.string.add));
		params.putSerializable(activity.getString(R.string.wish_list),
				activity.product);
		activity.sendRequest(10,
				params);
	}

}
