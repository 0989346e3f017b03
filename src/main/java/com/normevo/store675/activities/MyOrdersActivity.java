/*
 * Two-tab screen of orders and returns. Both tabs are filled with fixed rows inflated from
 * layouts, not with data from the service, which is why onServiceBound is empty. The orders tab
 * starts visible and highlighted while the returns tab is hidden. The tab and row listeners
 * receive this activity so they can act on its views and fields.
 */
package com.normevo.store675.activities;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normevo.store675.R;

public class MyOrdersActivity extends BaseServiceActivity {
	
	int defaultTextColor = 0;
	TextView ordersTab = null;
	TextView returnsTab = null;
	LinearLayout ordersLayout = null;
	LinearLayout returnsLayout = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orders);
		ordersLayout = ((LinearLayout) findViewById(R.id.layout_orders));
		returnsLayout = ((LinearLayout) findViewById(R.id.layout_returns));
		ordersLayout.setVisibility(View.VISIBLE);
		returnsLayout.setVisibility(View.GONE);

		ordersTab = (TextView) findViewById(R.id.txtView_my_orders);
		// Read before the orders tab is recolored, so it holds the layout's own text color, not
		// the highlight color.
		defaultTextColor = ordersTab.getTextColors().getDefaultColor();
		ordersTab.setTextColor(getResources().getColor(
				R.color.title_background_color));
		returnsTab = (TextView) findViewById(R.id.txtView_my_returns);

		ordersTab.setOnClickListener(new OrdersListTabClickListener(this));
		returnsTab.setOnClickListener(new OrdersReturnsTabClickListener(this));

		addOrderRows();
		addReturnRows();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.shopify_left_in,R.anim.shopify_right_out);
	}

	/**
	 * Adds the order entries to the orders tab.
	 */
	private void addOrderRows() {
		
		// Inflated without a parent, so the layout_ attributes on the row's root are not applied
		// until addView gives it default parameters.
		RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.my_orders_tab, null);
		ImageView orderImageView = (ImageView) layout
				.findViewById(R.id.imgView_order_image);
		orderImageView.setOnClickListener(new OpenOrderDetailsListener(this));
		TextView returnOrderText = (TextView) layout
				.findViewById(R.id.txtView_return_option);
		returnOrderText.setOnClickListener(new OpenReturnOrderListener(this));
		TextView exchangeOrderText = (TextView) layout
				.findViewById(R.id.txtView_exchange_option);
		exchangeOrderText
				.setOnClickListener(new OpenExchangeOrderListener(this));
		ordersLayout.addView(layout);
		// The second row gets no listeners, so only the first row's image and its return and
		// exchange texts react to taps.
		layout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.my_orders_tab, null);
		ordersLayout.addView(layout);
	}

	/**
	 * Adds the return entries to the returns tab.
	 */
	private void addReturnRows() {
		
		RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.my_order_returns_tab, null);
		// Adding the row before setting its listener works the same, because the listener is
		// attached to the row's own view.
		returnsLayout.addView(layout);
		ImageView returnOrderImageView = (ImageView) layout
				.findViewById(R.id.imgView_order_return_image);
		returnOrderImageView
				.setOnClickListener(new OpenReturnOrderFromListListener(this));
		// As in the orders tab, the second returns row has no click listener.
		layout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.my_order_returns_tab, null);
		returnsLayout.addView(layout);
		
	}

	@Override
	protected void onServiceBound(ComponentName className, IBinder service) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
