/*
 * Inflates the order details layout, connects its return and exchange texts to listeners that
 * receive this activity, and uses the same menu and reverse back animation as the other order
 * screens.
 */
package com.normevo.store675.activities;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.widget.TextView;

import com.normevo.store675.R;

/**
 * Shows one order with its return and exchange actions. It needs nothing from the service, so
 * onServiceBound is empty.
 */
public class MyOrdersDetailsActivity extends BaseServiceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_details);

		// Setting actions click listeners
		TextView returnText = (TextView) findViewById(R.id.txtView_return_option);
		// Both ids must exist in activity_my_order_details; otherwise findViewById returns null
		// and onCreate throws here.
		returnText.setOnClickListener(new OpenReturnFromDetailsListener(this));
		TextView exchangeText = (TextView) findViewById(R.id.txtView_exchange_option);
		exchangeText.setOnClickListener(new OpenExchangeFromDetailsListener(this));
	}

	@Override
	protected void onServiceBound(ComponentName className, IBinder service) {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.shopify_left_in,R.anim.shopify_right_out);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
