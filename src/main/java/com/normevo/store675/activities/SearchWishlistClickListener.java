/*
 * Handles the wishlist button on a search result. It stores the tapped position in
 * activity.selectedPosition and asks dataManager whether the product is already listed. It then
 * shows a removing or adding message and sends request 10 with the add TAG and the product. Both
 * cases send the same TAG and bundle, so the toggle itself is decided by whatever handles request
 * 10.
 */
package com.normevo.store675.activities;

import android.os.Bundle;
import android.view.View;

import com.normevo.store675.R;

/**
 * Toggles a product in or out of the wishlist; the clicked view's tag must hold its position in
 * activity.products as an Integer.
 */
class SearchWishlistClickListener implements View.OnClickListener {

    final ProductAdapter owner;

    SearchWishlistClickListener(ProductAdapter owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        try {
            // A missing tag makes intValue throw NullPointerException, and a non-Integer tag
            // throws ClassCastException; both are reported below.
            owner.activity.selectedPosition = ((Integer) (view.getTag())).intValue();
            plobalapps.android.baselib.models.Product product = owner.activity.products.get(owner.activity.selectedPosition);
            // findIndex returns -1 when the item is absent, so inWishlist means it is already listed.
            boolean inWishlist = -1 != owner.activity.dataManager.findIndex(product);

            // The message is picked before the request is sent, so it shows the state before the
            // toggle.
            if (inWishlist) {
                owner.activity.showMessage(owner.activity.getResources().getString(R.string.remove_from_wishlist));
            } else {
                owner.activity.showMessage(owner.activity.getResources().getString(R.string.adding_to_wishlist));
            }

            Bundle bundle = new Bundle();
            bundle.putString("TAG", owner.activity.getString(R.string.add));
            // The product goes under the wish_list resource key, so the receiver must read that
            // same string.
            bundle.putSerializable(owner.activity.getString(R.string.wish_list), product);
            owner.activity.sendRequest(10, bundle);
        } catch (Exception exception) {
			new plobalapps.android.baselib.utils.ErrorReportTask(owner.activity,exception, owner.activity.getResources().getString(R.string.app_id),
					owner.activity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
