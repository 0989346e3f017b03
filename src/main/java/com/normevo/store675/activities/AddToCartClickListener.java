/*
 * Handles the add-to-cart button on the product details screen. It asks the activity for an option
 * index: on -1 it adds one unit to the cart, and otherwise it shows a toast naming the option the
 * user still has to pick. Any exception is passed to ErrorReportTask instead of being thrown.
 */
package com.normevo.store675.activities;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.normevo.store675.R;

import plobalapps.android.baselib.models.ProductOption;
import plobalapps.android.baselib.utils.ErrorReportTask;

class AddToCartClickListener implements View.OnClickListener {

	final ProductDetailsActivity activity;

	AddToCartClickListener(ProductDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			// A result of -1 leads straight to adding the item. Any other value is used as an
			// index into productOptions to build the hint.
			int unselectedOptionIndex = activity.findMatchingVariant();
			if (unselectedOptionIndex == -1) {
				activity.addItemToCart(1);
			} else {
				String selectHint = "Product";
				// The bounds check handles an index at or past the end of productOptions. In that
				// case the hint stays "Product".
				if (activity.productOptions.size() > unselectedOptionIndex) {
					ProductOption option = activity.productOptions
							.get(unselectedOptionIndex);
					selectHint = option.getName();
				}

				Toast toast = Toast.makeText(
						activity.getApplicationContext(),
						"Please Select " + selectHint, Toast.LENGTH_SHORT);
				// Show just below the action bar
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
						20 + activity.getResources().getDimensionPixelSize(
								R.dimen.abc_action_bar_default_height_material));

				toast.show();
			}
		} catch (Exception e) {
			new ErrorReportTask(activity, e, activity.getResources()
					.getString(R.string.app_id), activity.getResources()
					.getString(R.string.api_key), activity.getClass()
					.getSimpleName()).execute();
		}
	}

}
