/*
 * Lists the user's saved addresses and, after the cart is validated for the chosen one, moves on
 * to order confirmation. Requests go to the bound service through sendToService: type 22 fetches
 * the config or the list, and type 31 validates. Each request carries the Messenger built in
 * onCreate. handleResponse and handleValidateResponse read a reply bundle by its "TAG" string and
 * its "REQUEST_STATUS" flag. A successful "add" reply sends a validate request. A valid cart then
 * opens OrderConfirmationActivity, and an invalid one returns the validated items to the caller.
 * showView switches among the progress bar, the list and the no-data text.
 */
package com.normevo.store675.activities;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normevo.store675.R;

import java.util.ArrayList;

import org.json.JSONObject;

import plobalapps.android.baselib.models.Address;
import plobalapps.android.baselib.network.NetworkHelper;
import plobalapps.android.baselib.utils.DataManager;
import plobalapps.android.baselib.utils.ErrorReportTask;

public class MyAddressesActivity extends BaseServiceActivity {
	private Messenger messenger = null;
	private ListView listView = null;
	private TextView emptyView = null;
	private ProgressBar progressBar = null;
	private Button confirmButton = null;
	AddressAdapter addressAdapter;
	ProgressDialog progressDialog = null;
	private NetworkHelper networkChecker = null;
	/**
	 * Set in onServiceBound, so onResume only sends list requests once the service is connected
	 * and leaves the first load to onServiceBound.
	 */
	private boolean serviceBound = false;
	/**
	 * Both flags stay false until a config reply arrives, and both become true when the config
	 * request fails.
	 */
	boolean editAvailable;
	boolean removeAvailable;
	private RelativeLayout addAddressView;
	View.OnClickListener addAddressClickListener;

	/**
	 * Built in the constructor, so the listener exists before onCreate attaches it to
	 * addAddressView.
	 */
	public MyAddressesActivity() {
		addAddressClickListener = new AddAddressClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_addresses);

		// Every request passes this Messenger, which is how the service's replies reach this
		// activity.
		messenger = new Messenger(new AddressHandler(this));

		networkChecker = NetworkHelper.getInstance(getApplicationContext());

		progressDialog = new ProgressDialog(this);
		// Cannot be dismissed, so the user waits for the validate reply before doing anything
		// else.
		progressDialog.setCancelable(false);

		progressBar = (ProgressBar) findViewById(R.id.myaddresses_progressbar);
		confirmButton = (Button) findViewById(R.id.my_addresses_confirm_button);
		emptyView = (TextView) findViewById(R.id.listview_no_data_available_textview);
		listView = (ListView) findViewById(R.id.myaddresses_listview);
		// The adapter starts empty and is filled by setAddresses when a successful list reply
		// arrives.
		ArrayList<Address> addresses = new ArrayList<Address>();
		addressAdapter = new AddressAdapter(this, this, addresses);
		listView.setAdapter(addressAdapter);
		listView.setOnItemClickListener(new AddressItemClickListener(this));

		addAddressView = (RelativeLayout) findViewById(R.id.my_addresses_add_address_view);
		addAddressView.setOnClickListener(addAddressClickListener);
		confirmButton.setOnClickListener(new AddressDeliveryListener(this));

	}

	/**
	 * based on parameter the view to be displayed will be made visible:
	 * 1 the progress bar, 2 the list, 3 the no-data text.
	 *
	 * @param option
	 */
	public void showView(int option) {
		try {
			// All three views are hidden first, so an option outside 1 to 3, for example 0, leaves
			// none of them visible.
			progressBar.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);

			if (option == 1) {
				progressBar.setVisibility(View.VISIBLE);
			} else if (option == 2) {
				listView.setVisibility(View.VISIBLE);
			} else if (option == 3) {
				emptyView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			new ErrorReportTask(this, e,
					getResources().getString(R.string.app_id), getResources().getString(R.string.api_key),
					getClass().getSimpleName()).execute();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onServiceBound(ComponentName name, IBinder service) {
		serviceBound = true;
		if (networkChecker.isConnected()) {
			Bundle bundle = new Bundle();
			// Config and list both use request type 22 and differ only in TAG. The config reply
			// sets the edit and remove flags.
			bundle.putSerializable("TAG", getResources().getString(R.string.config));
			sendRequest(22, bundle);

			bundle = new Bundle();
			bundle.putSerializable("TAG", getResources().getString(R.string.list));
			sendRequest(22, bundle);
		} else {
			// When offline nothing is requested, so the list stays empty until a later resume
			// finds a connection.
			showToast("Please Check Your Internet Connection.");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Before the first connection, onServiceBound loads the list. After that, every
			// resume reloads it.
			if (serviceBound) {
				if (networkChecker.isConnected()) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("TAG", getResources().getString(R.string.list));
					sendRequest(22, bundle);
				} else {
					showToast("Please Check Your Internet Connection.");
				}
			}
		} catch (Exception e) {
			new ErrorReportTask(this, e,
					getResources().getString(R.string.app_id), getResources().getString(R.string.api_key),
					getClass().getSimpleName()).execute();
		}
		// Tracked on every resume, whether or not a request was sent.
		appSettings.trackScreen(getString(R.string.my_address_screen));
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.shopify_left_in,R.anim.shopify_right_out);
	}
	/**
	 * Send data request to service
	 */
	public void sendRequest(int type, Bundle bundle) {
		sendToService(type, bundle, messenger);
	}

	/**
	 * method to handle the cart validation response from service
	 */
	void handleValidateResponse(Message msg) {
		try {
			if (progressDialog != null)
				progressDialog.cancel();
			Bundle bundle = msg.getData();
			boolean status = bundle.getBoolean("REQUEST_STATUS");// received
			// response's
			// status
			if (bundle.getString("TAG").equalsIgnoreCase(getString(R.string.validate)) && status) {
				// Only a successful validate reply is handled; any other TAG, or a failed status,
				// is ignored here apart from closing the dialog.
				String cartValid = bundle.getString(getString(R.string.cartValid));

				// Only the exact text "true" counts as valid. Any other value, including a missing
				// one, takes the branch that returns the validated items.
				if ("true".equals(cartValid)) {
					Intent intent = new Intent(this, OrderConfirmationActivity.class);
					// selectedPosition must index into the adapter's list. An out-of-range
					// position throws, is reported, and switches to the no-data view.
					Address selectedAddress = addressAdapter.addresses.get(addressAdapter.selectedPosition);
					intent.putExtra(getString(R.string.add), selectedAddress);
					startActivity(intent);
					// Finished so that backing out of the confirmation screen does not return to
					// this list.
					this.finish();
					overridePendingTransition(R.anim.shopify_right_in,R.anim.shopify_left_out);
				} else {
					Intent intent = new Intent();
					ArrayList cartItems = (ArrayList) bundle.getSerializable(getResources().getString(R.string.list));
					intent.putExtra(getResources().getString(R.string.validate_list), cartItems);
					// The validated items and the selected address are stored in DataManager and
					// also put in the result intent.
					DataManager.getInstance(this).setValidatedItems(cartItems);
					Address selectedAddress = addressAdapter.addresses.get(addressAdapter.selectedPosition);
					DataManager.setSelectedAddress(selectedAddress);
					intent.putExtra(getString(R.string.cartValid), cartValid);
					intent.putExtra(getResources().getString(R.string.add), selectedAddress);
					// The caller receives RESULT_OK along with the validated items, the cartValid
					// text and the chosen address.
					setResult(RESULT_OK, intent);
					this.finish();
					overridePendingTransition(R.anim.shopify_right_in,R.anim.shopify_left_out);
				}
			}

		} catch (Exception e) {
			new ErrorReportTask(this, e,
					getResources().getString(R.string.app_id), getResources().getString(R.string.api_key),
					getClass().getSimpleName()).execute();
			// Any failure while handling the reply shows the no-data text, which hides the list.
			showView(3);
		}
	}

	void handleResponse(Message msg) {
		try {
			if (progressDialog != null)
				progressDialog.cancel();
			Bundle bundle = msg.getData();
			boolean status = bundle.getBoolean("REQUEST_STATUS");// received
			// response's
			// status
			String tag = bundle.getString("TAG");

			// Tags are compared case-insensitively. A reply with no TAG throws here and ends in
			// the catch, which shows the no-data view.
			if (tag.equalsIgnoreCase(getString(R.string.list))) {
				if (status) {
					ArrayList addresses = (ArrayList) bundle
							.getSerializable(getResources().getString(R.string.list));
					// A missing or empty list, like a failed request, shows the no-data text
					// instead of the list.
					if (addresses != null && addresses.size() > 0) {
						addressAdapter.setAddresses(addresses);
						showView(2);
					} else {
						showView(3);
					}

				} else {
					showView(3);
				}
			} else if (tag.equalsIgnoreCase(getString(R.string.config))) {
				if (status) {
					String configJsonStr = bundle.getString(getString(R.string.config));
					JSONObject configJson = new JSONObject(configJsonStr);
					// getBoolean throws when a key is missing or is not a boolean. The catch then
					// shows the no-data view and the flags keep their previous values.
					editAvailable = configJson.getBoolean(getString(R.string.my_address_edit_avail));
					removeAvailable = configJson.getBoolean(getString(R.string.my_address_remove_avail));
				} else {
					editAvailable = true;
					removeAvailable = true;
				}
			} else if (tag.equalsIgnoreCase(getString(R.string.add))) {
				String responseMsg = bundle.getString(getString(R.string.add));
				if (status) {
					// A successful add starts validation (type 31) with send_order_details set;
					// its reply carries the validate TAG that handleValidateResponse checks.
					progressDialog.setTitle("Loading..");
					progressDialog.setMessage(getResources().getString(R.string.please_wait_msg));
					progressDialog.show();
					Bundle intentBundle = new Bundle();
					intentBundle.putString("TAG", getString(R.string.validate));
					intentBundle.putBoolean("send_order_details", true);
					sendRequest(31, intentBundle);
				} else {
					// On failure, the message text from the service is shown as it is.
					showToast(responseMsg);
				}
			}

		} catch (Exception e) {
			new ErrorReportTask(this, e,
					getResources().getString(R.string.app_id), getResources().getString(R.string.api_key),
					getClass().getSimpleName()).execute();
			showView(3);
		}
	}
}
