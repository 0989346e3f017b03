/*
 * Reads the payment amount, order id and an HTML details text from the launching intent and fills
 * three text views with them; the Done button is wired to BankDepositClickListener.
 */
package com.normevo.store675.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.Button;
import android.widget.TextView;

import com.normevo.store675.R;
import com.normevo.store675.features.FeatureFactory;

import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Shows the bank details for an offline payment with the amount to pay and the order id. Done asks
 * whether the details were noted and then moves on to the thank-you screen.
 */
public class BankDepositActivity extends BaseServiceActivity {
    float paymentAmount;
    String orderId;
    private TextView detailsView;
    private TextView amountView;
    private TextView orderIdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_deposit);
        setTitle(getString(R.string.bank_deposit_title));
        // A missing extra gives 0.00, which is shown as a zero amount rather than hidden.
        paymentAmount = getIntent().getFloatExtra("payment_amount", 0.00f);
        orderId = getIntent().getStringExtra("orderId");
        detailsView = (TextView) findViewById(R.id.bank_deposit_details_textview);
        amountView = (TextView) findViewById(R.id.bank_deposit_amount_textview);
        orderIdView = (TextView) findViewById(R.id.bank_deposit_order_id_textview);
        Button doneButton = (Button) findViewById(R.id.bank_deposit_done_button);
        doneButton.setOnClickListener(new BankDepositClickListener(this));
        // Any failure while filling the views is reported and leaves the remaining views as the
        // layout set them.
        try {
            String details = getIntent().getStringExtra(getString(R.string.message));
            if (!TextUtils.isEmpty(details)) {
                detailsView.setText(Html.fromHtml(details));
            }
            // The amount is formatted to two decimals in the device's default locale before
            // formatCurrency, so 12.5f becomes 12.50 in a locale using a decimal point.
            amountView.setText(FeatureFactory.getInstance(this).formatCurrency(String.format("%.02f", paymentAmount)));
            // With no order id the order id view keeps its layout text.
            if (!TextUtils.isEmpty(orderId)) {
                orderIdView.setText(getString(R.string.bank_deposit_order_id, orderId));
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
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
        // The reverse slide transition is applied after the default back handling.
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }
}
