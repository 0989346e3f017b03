/*
 * Dialog button handler that leaves the bank deposit screen for the thank-you screen. It passes
 * the payment amount and order id read from the bank deposit activity held by the click listener.
 */
package com.normevo.store675.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.normevo.store675.R;

class ThankYouNavListener implements DialogInterface.OnClickListener {

	final BankDepositClickListener clickListener;

    ThankYouNavListener(final BankDepositClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(clickListener.bankDepositActivity,
				ThankYouActivity.class);

		intent.putExtra("payment_amount", clickListener.bankDepositActivity.paymentAmount);
		intent.putExtra("orderId", clickListener.bankDepositActivity.orderId);
		// finish only marks the activity to close, so starting the next screen and setting the
		// animation through it afterwards still work.
		clickListener.bankDepositActivity.finish();
		clickListener.bankDepositActivity.startActivity(intent);

		clickListener.bankDepositActivity.overridePendingTransition(
				R.anim.shopify_right_in, R.anim.shopify_left_out);
	}

}
