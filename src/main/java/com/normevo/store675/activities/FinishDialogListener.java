/*
 * Dialog button listener that finishes the product details activity whichever button is pressed,
 * ignoring both the dialog and the button index.
 */
package com.normevo.store675.activities;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {

	final ProductDetailsActivity activity;

	FinishDialogListener(ProductDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
