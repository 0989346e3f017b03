/*
 * Payment step of checkout. onCreate totals the charges passed in the intent and wires the list
 * and the continue button. Once the service is bound, request 26 with TAG list loads the modes.
 * Every reply comes back through PaymentOptionsHandler to handleResponse, which dismisses the
 * shared progress dialog and acts on the TAG. A list reply fills the adapter, and a get_view_type
 * reply goes to openPaymentView, which starts the next screen with the total and order id. The
 * listener classes reach progressDialog, networkChecker and sendRequest directly, so these stay
 * package-visible.
 */
package com.normevo.store675.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.normevo.store675.R;

import java.util.ArrayList;

import org.json.JSONObject;

import plobalapps.android.baselib.model.PaymentOption;
import plobalapps.android.baselib.models.OrderDetail;
import plobalapps.android.baselib.network.NetworkHelper;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Lists the payment modes of the shop (request 26, TAG list). Picking one shows its view types;
 * continue confirms the mode and asks the service for its view type (request 26, TAG
 * get_view_type), whose reply opens the checkout web view, the bank deposit screen or the
 * thank-you screen.
 */
public class PaymentOptionsActivity extends BaseServiceActivity {
    PaymentOptionsAdapter paymentOptionsAdapter;
    /**
     * Raw list read by updateViewTypes. Nothing in this class adds to it, and each entry is shown
     * through String.valueOf.
     */
    ArrayList viewTypes = new ArrayList();
    /**
     * Shared with the dialog listeners, which show it before sending. handleResponse is the only
     * place here that dismisses it.
     */
    ProgressDialog progressDialog = null;
    NetworkHelper networkChecker = null;
    /**
     * Passed with every request in sendRequest. It wraps PaymentOptionsHandler, which hands
     * replies to handleResponse.
     */
    private Messenger messenger = null;
    private ListView listView = null;
    private TextView emptyView = null;
    private LinearLayout viewTypesLayout = null;
    /**
     * Net total of the intent's charges, passed on as payment_amount. It stays 0.0 when no list is
     * given.
     */
    private float paymentAmount = 0.0f;

    // Lets PaymentOptionsHandler reach the private reply handler.
    static void dispatchResponse(PaymentOptionsActivity activity, Message msg) {
        activity.handleResponse(msg);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_options);
        setTitle(getString(R.string.payment_options_title));
        // Built before any request can go out, since onServiceBound and the listeners send with
        // it.
        messenger = new Messenger(new PaymentOptionsHandler(this));
        networkChecker = NetworkHelper.getInstance(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot back out while a request runs. It closes only when a
        // reply arrives.
        progressDialog.setCancelable(false);

        // Additions raise the total and other charges lower it. For example, subtotal 100
        // (addition), discount 10 (not an addition) and shipping 5 (addition) give 95.0. Amounts
        // are summed as float.
        ArrayList<OrderDetail> charges = (ArrayList<OrderDetail>) getIntent().getSerializableExtra(getString(R.string.list));
        if (charges != null) {
            for (OrderDetail charge : charges) {
                if (charge.isAddition()) {
                    paymentAmount += charge.getAmount();
                } else {
                    paymentAmount -= charge.getAmount();
                }
            }
        }

        listView = (ListView) findViewById(R.id.payment_options_listview);
        emptyView = (TextView) findViewById(R.id.payment_options_empty_textview);
        viewTypesLayout = (LinearLayout) findViewById(R.id.payment_view_types_layout);
        // Starts empty and is filled only when the list reply arrives.
        paymentOptionsAdapter = new PaymentOptionsAdapter(this, this, new ArrayList<PaymentOption>());
        listView.setAdapter(paymentOptionsAdapter);
        listView.setOnItemClickListener(new PaymentOptionItemClickListener(this));
        Button continueButton = (Button) findViewById(R.id.payment_options_continue_button);
        continueButton.setOnClickListener(new PaymentSubmitListener(this));
    }

    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {
        // The first load waits until the service is bound. When offline, the retry and cancel
        // alert is shown instead of sending.
        if (networkChecker.isConnected()) {
            progressDialog.setTitle(getString(R.string.loading_payment_options));
            progressDialog.setMessage(getString(R.string.please_wait_msg));
            progressDialog.show();
            Bundle bundle = new Bundle();
            bundle.putString("TAG", getString(R.string.list));
            sendRequest(26, bundle);
        } else {
            showAlert(getString(R.string.check_internet));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }

    /**
     * Every request from this screen and its listeners goes through here with this activity's
     * messenger, so all replies land in handleResponse.
     */
    void sendRequest(int type, Bundle bundle) {
        sendToService(type, bundle, messenger);
    }

    /**
     * Alert with Retry (loads the payment modes again) and Cancel (leaves the screen).
     */
    void showAlert(String message) {
        // Not cancelable, so the user has to pick Retry or Cancel.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.payment_retry), new PaymentRetryDialogListener(this))
                .setNegativeButton(getString(R.string.cancel), new PaymentCancelListener(this));
        builder.create().show();
    }

    /**
     * Shows the view types of the chosen mode under the list.
     */
    void updateViewTypes() {
        // Old rows are removed first, so repeated calls replace the view types instead of stacking
        // them.
        viewTypesLayout.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (Object viewType : viewTypes) {
            TextView row = (TextView) inflater.inflate(R.layout.payment_view_type_item, viewTypesLayout, false);
            row.setText(String.valueOf(viewType));
            viewTypesLayout.addView(row);
        }
        viewTypesLayout.setVisibility(viewTypes.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks the user to confirm the chosen mode; Yes sends it to the service.
     */
    void confirmPaymentMode(PaymentOption option) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The option's name is inserted into the confirm_payment_mode format string.
        builder.setMessage(getString(R.string.confirm_payment_mode, option.getName()))
                .setPositiveButton(getString(R.string.yes_button), new PaymentConfirmDialogListener(this, option))
                .setNegativeButton(getString(R.string.cancel), new PaymentDialogDismissListener(this));
        builder.create().show();
    }

    @SuppressWarnings("unchecked")
    private void handleResponse(Message msg) {
        try {
            // Dismissed for any reply, whatever its TAG or status.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Bundle bundle = msg.getData();
            // A missing REQUEST_STATUS reads as false and is handled as a failure.
            boolean status = bundle.getBoolean("REQUEST_STATUS");
            String tag = bundle.getString("TAG");
            // The resource string is the receiver, so a null TAG compares false instead of
            // throwing.
            if (getString(R.string.list).equalsIgnoreCase(tag)) {
                ArrayList<PaymentOption> options = null;
                if (status) {
                    // The list is read only on success, so a failure and an empty list both show
                    // the empty view.
                    options = (ArrayList<PaymentOption>) bundle.getSerializable(getString(R.string.list));
                }
                if (options != null && options.size() > 0) {
                    // The selection is cleared before the new items arrive, so no stale row stays
                    // marked.
                    paymentOptionsAdapter.selectedPosition = -1;
                    paymentOptionsAdapter.setItems(options);
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (getString(R.string.get_view_type).equalsIgnoreCase(tag)) {
                if (status) {
                    openPaymentView(bundle);
                } else if (!TextUtils.isEmpty(bundle.getString(getString(R.string.message)))) {
                    showToast(bundle.getString(getString(R.string.message)));
                }
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    /**
     * The reply's "ID" names the view type. webview: checkout web view (container 1);
     * bank_deposit: bank details (the reply's message); any other view type: the order is placed
     * and the thank-you screen follows.
     */
    private void openPaymentView(Bundle bundle) throws Exception {
        // A missing ID becomes "", which matches neither named view type and leads to the
        // thank-you screen.
        String viewType = bundle.getString("ID", "");
        // A missing orderId is passed on as "0".
        String orderId = bundle.getString("orderId", "0");
        Intent intent;
        if (viewType.equalsIgnoreCase(getString(R.string.webview))) {
            JSONObject featureJson = new JSONObject();
            featureJson.put("feature_name", "Checkout");
            featureJson.put("container_id", "1");
            intent = new Intent(this, MainActivityContainer.class);
            intent.putExtra("feature_details", featureJson.toString());
        } else if (viewType.equalsIgnoreCase(getString(R.string.view_type_bank_deposit))) {
            intent = new Intent(this, BankDepositActivity.class);
            intent.putExtra(getString(R.string.message), bundle.getString(getString(R.string.message)));
        } else {
            intent = new Intent(this, ThankYouActivity.class);
        }
        intent.putExtra("payment_amount", paymentAmount);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
        // The web view keeps this screen on the back stack. The other targets finish it, so back
        // does not return to payment choice.
        if (!viewType.equalsIgnoreCase(getString(R.string.webview))) {
            finish();
        }
        overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
    }
}
