/*
 * Click listener that closes the full-screen gallery activity with finish and sets no custom exit
 * animation.
 */
package com.normevo.store675.activities;

import android.view.View;

class FullScreenCloseListener implements View.OnClickListener {

	final ProductFullScreenActivity activity;
	
	FullScreenCloseListener(ProductFullScreenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
