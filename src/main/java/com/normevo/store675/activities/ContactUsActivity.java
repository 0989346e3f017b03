/*
 * On service bind the screen posts a ContactUsRefreshRunnable to ask for the contact details, or
 * shows the offline error at once without a network. Requests carry messenger, built on
 * ContactUsHandler, as their reply address, and handleContactUsResponse reads the reply: it fills
 * the four text fields, hides those left empty and shows the call button only when a phone number
 * came back. Any failed reply swaps the content for the error view and its message.
 */
package com.normevo.store675.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.normevo.store675.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Shows the shop's contact details (request 21) and calls the shop. A failed or offline load shows
 * the error view, whose Retry asks again.
 */
public class ContactUsActivity extends BaseServiceActivity {

    View progressBar;
    View contentView;
    /**
     * Phone from the latest successful reply, empty until then; it decides whether the call button
     * shows.
     */
    String phoneNumber = "";
    String dialNumber = "";
    private View errorView;
    private TextView errorText;
    private TextView nameText;
    private TextView phoneText;
    private TextView emailText;
    private TextView addressText;
    private Button callButton;
    /**
     * Passed with every request so the service's replies come back to this activity's
     * ContactUsHandler.
     */
    private Messenger messenger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        setTitle(R.string.contact_us_title);
        messenger = new Messenger(new ContactUsHandler(this));
        progressBar = findViewById(R.id.contact_us_progressBar);
        contentView = findViewById(R.id.contact_us_content);
        errorView = findViewById(R.id.error_contact_us);
        errorText = (TextView) findViewById(R.id.error_screen_description);
        nameText = (TextView) findViewById(R.id.contact_us_name_tv);
        phoneText = (TextView) findViewById(R.id.contact_us_phone_tv);
        emailText = (TextView) findViewById(R.id.contact_us_email_tv);
        addressText = (TextView) findViewById(R.id.contact_us_address_tv);
        callButton = (Button) findViewById(R.id.contact_us_call_btn);
        callButton.setOnClickListener(new ContactUsCallListener(this));
        findViewById(R.id.error_screen_retry_btn).setOnClickListener(new ContactUsSendListener(this));
    }

    @Override
    protected void onServiceBound(ComponentName className, IBinder binder) {
        if (networkHelper.isNetworkAvailable()) {
            // The request is posted to a Handler on the calling thread rather than sent from
            // inside the bind callback.
            new Handler().post(new ContactUsRefreshRunnable(this));
        } else {
            showError(getString(R.string.check_internet));
        }
    }

    public void sendRequest(int requestType, Bundle params) {
        sendToService(requestType, params, messenger);
    }

    /**
     * Reply to request 21: name, phone, email and address under the R.string.contact_us_* keys;
     * a failed reply may carry its text under R.string.message.
     */
    void handleContactUsResponse(Message msg) {
        try {
            Bundle data = msg.getData();
            // A missing REQUEST_STATUS reads as false and takes the error path.
            if (data.getBoolean("REQUEST_STATUS")) {
                showText(nameText, data.getString(getString(R.string.contact_us_name)));
                // The default turns a missing or null phone into an empty string, which hides both
                // the phone text and the call button.
                phoneNumber = data.getString(getString(R.string.contact_us_phone), "");
                showText(phoneText, phoneNumber);
                showText(emailText, data.getString(getString(R.string.contact_us_email)));
                showText(addressText, data.getString(getString(R.string.contact_us_address)));
                callButton.setVisibility(TextUtils.isEmpty(phoneNumber) ? View.GONE : View.VISIBLE);
                // Success also hides an error view left from an earlier failed attempt.
                errorView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
            } else {
                String message = data.getString(getString(R.string.message));
                // A failed reply without its own text shows the generic R.string.error_msg.
                showError(TextUtils.isEmpty(message) ? getString(R.string.error_msg) : message);
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getString(R.string.app_id), getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }
    }

    /**
     * Null or empty text hides the view, so a missing field leaves no blank row.
     */
    private void showText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Hides the spinner and content so only the error view with its message stays visible.
     */
    private void showError(String message) {
        progressBar.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        errorText.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Calls dialNumber; ContactUsCallListener has made sure CALL_PHONE is granted.
     */
    void dialPhone() {
        try {
            // The permission is checked again here; when it is not granted nothing happens and no
            // permission request is made.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dialNumber)));
            }
        } catch (Exception e) {
            // A failed start of the call, for example with no app to take ACTION_CALL, only shows
            // a toast.
            showToast(getString(R.string.contact_us_call_failed));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 with the first result granted leads to a call; a denial or another
        // code does nothing.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            dialPhone();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }
}
