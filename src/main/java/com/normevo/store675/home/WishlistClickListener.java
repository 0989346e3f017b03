/*
 * Starts a wishlist request for a product row. It records the row's index on the fragment and
 * shows a progress message: removing if the product is already in the wishlist, adding otherwise.
 * It then sends request 10 with the product in a bundle.
 */
package com.normevo.store675.home;

import android.os.Bundle;
import android.view.View;

import com.normevo.store675.R;

import plobalapps.android.baselib.models.Product;

class WishlistClickListener implements View.OnClickListener{
	final ProductGridAdapter adapter;
	
	WishlistClickListener(ProductGridAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		// The index is saved on the fragment before the request is sent, so it is already set when
		// any reply comes back.
		adapter.fragment.lastRequestIndex = (Integer) v.getTag();
		Product product = HomeFragment.products
				.get(adapter.fragment.lastRequestIndex);

		int index = adapter.fragment.productManager.getWishlistIndex(product);
		String msg = "";

		if (index != -1) {
			msg = adapter.fragment.getResources().getString(R.string.remove_from_wishlist);
		} else {
			msg = adapter.fragment.getResources().getString(R.string.adding_to_wishlist);
		}
		adapter.fragment.showProgress(msg);

		Bundle bundle = new Bundle();
		// The same "add" tag is sent whether the product is in the wishlist or not; only the
		// progress message depends on that state.
		bundle.putString("TAG", adapter.fragment.getString(R.string.add));
		bundle.putSerializable(
				adapter.fragment.getString(R.string.wish_list), product);
		// HomeMessageHandler routes code 10 to handleRefreshResponse.
		adapter.fragment.sendRequest(10,
				bundle);
	}
}
