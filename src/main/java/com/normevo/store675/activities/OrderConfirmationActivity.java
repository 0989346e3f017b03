/*
 * Shows the chosen delivery address, the number of items in the cart, and the order charges with
 * their total before payment. onCreate counts quantities from DataManager's cart items. Once the
 * service binds, onServiceBound shows the address from the intent and requests the charge list
 * with type 27. handleResponse saves a non-empty reply in orderCharges and DataManager, and
 * showOrderCharges draws one row per charge plus the total. Pressing back goes through
 * returnSelectedAddress, which hands the address back to the caller.
 */
package com.normevo.store675.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevo.store675.R;
import com.normevo.store675.features.FeatureFactory;

import java.util.ArrayList;

import plobalapps.android.baselib.models.Address;
import plobalapps.android.baselib.models.CartItem;
import plobalapps.android.baselib.models.OrderDetail;
import plobalapps.android.baselib.utils.DataManager;
import plobalapps.android.baselib.utils.ErrorReportTask;

public class OrderConfirmationActivity extends BaseServiceActivity {
	TextView addressLine1;
	TextView addressLine2;
	TextView addressLine3;
	TextView addressLine4;
	TextView addressLine5;
	TextView mobileNumberView;
	TextView editAddressView;
	TextView addAddressView;
	/**
	 * Filled by showAddress once the service binds; it stays null if the intent has no address,
	 * and returnSelectedAddress passes it back either way.
	 */
	private Address selectedAddress;
	private Messenger messenger = null;
	private LinearLayout itemsContainer;
	ArrayList<OrderDetail> orderCharges;
	private Button continueButton = null;
	private FeatureFactory featureFactory;
	private DataManager cartManager;
	/**
	 * Read once in onCreate, so changes to the cart while this screen is open are not counted.
	 */
	private ArrayList<CartItem> savedCartItems = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirmation);
		cartManager = DataManager.getInstance(this);
		featureFactory = FeatureFactory.getInstance(this);
		messenger = new Messenger(new OrderConfirmationHandler(this));
		itemsContainer = (LinearLayout) findViewById(R.id.order_confirmation_order_details_items_LinearLayout);
		orderCharges = new ArrayList<OrderDetail>();
		addressLine1 = (TextView) findViewById(R.id.txtView_Address_line_1);
		addressLine2 = (TextView) findViewById(R.id.txtView_Address_line_2);
		addressLine3 = (TextView) findViewById(R.id.txtView_Address_line_3);
		addressLine4 = (TextView) findViewById(R.id.txtView_Address_line_4);
		addressLine5 = (TextView) findViewById(R.id.txtView_Address_line_5);
		mobileNumberView = (TextView) findViewById(R.id.txtView_mobile_number_value);
		editAddressView = (TextView) findViewById(R.id.txtView_edit_change_address);
		editAddressView
				.setOnClickListener(new BackToAddressesListener(this));
		addAddressView = (TextView) findViewById(R.id.txtView_add_address);
		addAddressView.setOnClickListener(new EditAddressFromConfirmListener(
				this));
		continueButton = (Button) findViewById(R.id.btn_continue_to_payment);
		continueButton
				.setOnClickListener(new PaymentOptionsNavListener(this));
		TextView itemCount = (TextView) findViewById(R.id.txt_item_count);
		savedCartItems = cartManager.getCartItems();
		if ((savedCartItems != null) && (savedCartItems.size() > 0)) {
			// Sums quantities, not entries; for example, items with quantities 2 and 3 show "5
			// Items". An item that throws is reported and skipped, and the rest are still counted.
			int itemQuantity = 0;
			for (int i = 0; i < savedCartItems.size(); i++) {
				try {
					itemQuantity += savedCartItems.get(i).getQuantity();
				} catch (Exception e) {
					new ErrorReportTask(
							this, e, getResources()
									.getString(R.string.app_id),
							getResources().getString(R.string.api_key), getClass()
									.getSimpleName()).execute();
				}
			}
			itemCount
					.setText(String.valueOf(itemQuantity) + " Items");
		} else {
			// A null or empty cart hides the count instead of showing "0 Items".
			itemCount.setVisibility(View.GONE);
		}
	}

	private void sendRequest(int type, Bundle bundle) {
		sendToService(type, bundle, messenger);
	}

	@SuppressWarnings("unchecked")
	void handleResponse(Message msg) {

		try {
			Bundle bundle = msg.getData();
			boolean status = bundle.getBoolean("REQUEST_STATUS");// received
																	// response's
																	// status
			if (status && bundle.getString("TAG").equalsIgnoreCase(getString(R.string.list))) {
				// An empty reply leaves the drawn rows and DataManager unchanged, but orderCharges
				// still takes the new value.
				orderCharges = (ArrayList<OrderDetail>) bundle
						.getSerializable(getResources().getString(R.string.list));

				if (orderCharges != null && orderCharges.size() > 0) {
					// Rows are drawn before the charges are saved to DataManager, so a drawing
					// error skips the save.
					showOrderCharges();
					cartManager.setOrderCharges(orderCharges);
				}
			}

		} catch (Exception e) {
			new ErrorReportTask(
					this, e, getResources()
							.getString(R.string.app_id),
					getResources().getString(R.string.api_key), getClass()
							.getSimpleName()).execute();

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		appSettings.trackScreen(getString(R.string.order_confirmation_screen));
	}

	/**
	 * Lists the order charges and shows their total.
	 */
	private void showOrderCharges() {

		// Cleared first so that a repeated reply replaces the rows instead of appending to them.
		itemsContainer.removeAllViews();
		View orderDetailItemView;
		TextView itemName;
		TextView itemValue;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		OrderDetail item;
		float totalCost = 0;
		for (int i = 0; i < orderCharges.size(); i++) {
			item = orderCharges.get(i);
			orderDetailItemView = inflater.inflate(
					R.layout.order_details_item, null);

			itemName = (TextView) orderDetailItemView
					.findViewById(R.id.order_details_item_name_textview);
			itemValue = (TextView) orderDetailItemView
					.findViewById(R.id.order_details_item_value_textview);

			itemName.setText(item.getName());

			// Each amount is shown with two decimals whether it adds to or subtracts from the
			// total, for example 5 shows as the formatted "5.00".
			itemValue.setText(featureFactory.formatCurrency(String.format(
					"%.02f", item.getAmount())));
			// Example: a subtotal of 100 and shipping of 5 that are additive, plus a discount of
			// 10 that is not, give 100 + 5 - 10 = 95.00.
			if (item.isAdditive()) {
				totalCost += item.getAmount();
			} else {
				totalCost -= item.getAmount();
			}
			itemsContainer.addView(orderDetailItemView);
		}
		TextView billTotal = (TextView) findViewById(R.id.txt_order_final_total_value);
		billTotal.setText(featureFactory.formatCurrency(String.format(
				"%.02f", totalCost)));
	}

	@Override
	protected void onServiceBound(ComponentName className, IBinder service) {

		try {
			Intent intent = getIntent();
			// The address is shown before the charges request is sent, so a failure in the request
			// does not blank the address.
			showAddress(intent);
			Bundle bundle = new Bundle();
			bundle.putString("TAG", getResources().getString(R.string.list));
			sendRequest(27, bundle);
		} catch (Exception e) {
			new ErrorReportTask(
					this, e, getResources()
							.getString(R.string.app_id),
					getResources().getString(R.string.api_key), getClass()
							.getSimpleName()).execute();
		}
	}

	private void showAddress(Intent intent) {
		try {
			// Without an address extra this is null, the first setText throws, and the catch
			// reports it; the lines stay blank and selectedAddress stays null.
			selectedAddress = (Address) intent
					.getSerializableExtra(getString(R.string.add));

			addressLine1.setText(selectedAddress.getAddressLine1());
			addressLine2.setText(selectedAddress.getAddressLine2());
			addressLine3.setText(selectedAddress.getAddressLine3());
			addressLine4.setText(selectedAddress.getAddressLine4());
			// Plain concatenation, so a null pincode shows as "Pincode: null".
			addressLine5.setText("Pincode: " + selectedAddress.getPincode());
			mobileNumberView.setText((selectedAddress.getMobileNumber()));
		} catch (Exception e) {
			new ErrorReportTask(
					this, e, getResources()
							.getString(R.string.app_id),
					getResources().getString(R.string.api_key), getClass()
							.getSimpleName()).execute();

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set on every start, because the toolbar from the base class may reset its navigation
		// handler. The toolbar's back arrow does not go through onBackPressed.
		toolbar.setNavigationOnClickListener(new OrderConfirmationRetryListener(this));
	}

	@Override
	public void onBackPressed() {
		// super is not called. Back finishes through returnSelectedAddress, so the caller always
		// gets RESULT_OK with the address.
		returnSelectedAddress();

	}

	/**
	 * Returns the selected address to the caller and closes the screen.
	 */
	final void returnSelectedAddress() {
		// A null selectedAddress is passed through as null, both in the result and in DataManager.
		try {
			Intent intent = new Intent();
			intent.putExtra(getString(R.string.add), selectedAddress);
			DataManager.setSelectedAddress(this.selectedAddress);
			setResult(RESULT_OK, intent);
			this.finish();
			// The reverse animation matches the one used when entering with the forward
			// transition.
			overridePendingTransition(R.anim.shopify_left_in,R.anim.shopify_right_out);

		} catch (Exception e) {
			new ErrorReportTask(
					this, e, getResources()
							.getString(R.string.app_id),
					getResources().getString(R.string.api_key), getClass()
							.getSimpleName()).execute();
		}
	}
}
