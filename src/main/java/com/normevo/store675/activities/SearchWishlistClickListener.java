package com.normevo.store675.activities;

import android.os.Bundle;
import android.view.View;

import com.normevo.store675.R;

/**
 * Toggles a product in or out of the wishlist; the clicked view's tag must hold its position in
 * items as an Integer.
 */
class SearchWishlistClickListener implements View.OnClickListener {

    final ProductAdapter owner;

    SearchWishlistClickListener(ProductAdapter owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        try {
            owner.activity.selectedPosition = ((Integer) (view.getTag())).intValue();
            plobalapps.android.baselib.models.Product listItem1 = (plobalapps.android.baselib.models.Product) owner.activity.products.get(owner.activity.selectedPosition);
            // findIndex returns -1 when the item is absent, so flag means it is already listed.
            boolean flag = -1 != owner.activity.dataManager.findIndex(listItem1);
            owner.activity.dataManager.getClass();

            // The message is picked before the request is sent, so it shows the state before the
            // toggle.
            if (flag) {
                owner.activity.showMessage(owner.activity.getResources().getString(R.string.remove_from_wishlist));
            } else {
                owner.activity.showMessage(owner.activity.getResources().getString(R.string.adding_to_wishlist));
            }

            Bundle bundle = new Bundle();
            bundle.putString("TAG", owner.activity.getString(R.string.add));
            bundle.putSerializable(owner.activity.getString(R.string.wish_list), listItem1);
            owner.activity.sendRequest(10, bundle);
        } catch (Exception exception) {
			new plobalapps.android.baselib.utils.ErrorReportTask(owner.activity,exception, owner.activity.getResources().getString(R.string.app_id),
					owner.activity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
