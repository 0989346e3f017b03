/*
 * Email and password login driven by the bound service, with replies routed by
 * LoginActivityHandler to handleSubmit and handleOrder. The intent extras decide two things:
 * whether a cart re-sync follows login, and whether the guest button shows. A reply whose TAG is
 * not customer_login is ignored. Every success path, whether direct, after the re-sync, or
 * returned from register or guest login, goes through finishLoggedIn.
 */
package com.normevo.store675.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.normevo.store675.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Logs the customer in (request 8, TAG customer_login). Started from place order it re-syncs the
 * cart (request 9) before returning. The caller gets "login" = 10 on success; register (202) and
 * guest login (203) hand their success back the same way.
 */
public class LoginActivity extends BaseServiceActivity {

    /**
     * Set from the isFromPlaceOrder extra. When true, a successful login sends request 9 and waits
     * for handleOrder before finishing.
     */
    boolean fromPlaceOrder = false;
    private boolean guestLoginAllowed = false;
    private Messenger messenger;
    private EditText emailInput;
    private EditText passwordInput;
    private Button loginButton;
    private View progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.login_title);
        messenger = new Messenger(new LoginActivityHandler(this));
        fromPlaceOrder = getIntent().getBooleanExtra("isFromPlaceOrder", false);
        // The guest button is shown only when the caller passes is_guest_login true.
        guestLoginAllowed = getIntent().getBooleanExtra("is_guest_login", false);
        emailInput = (EditText) findViewById(R.id.login_email_et);
        passwordInput = (EditText) findViewById(R.id.login_password_et);
        // The password field's editor action is handled by a separate listener, so the keyboard's
        // action can submit as well.
        passwordInput.setOnEditorActionListener(new LoginEditorActionListener(this));
        loginButton = (Button) findViewById(R.id.login_submit_btn);
        loginButton.setOnClickListener(new LoginSubmitClickListener(this));
        progressView = findViewById(R.id.login_progress_view);
        TextView registerLink = (TextView) findViewById(R.id.login_register_tv);
        registerLink.setOnClickListener(new LoginToRegisterClickListener(this));
        Button guestButton = (Button) findViewById(R.id.login_guest_btn);
        guestButton.setOnClickListener(new LoginToGuestClickListener(this));
        guestButton.setVisibility(guestLoginAllowed ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {
        // The login button is enabled once the service is bound, so a request has somewhere to go.
        loginButton.setEnabled(true);
    }

    private void sendRequest(int type, Bundle bundle) {
        sendToService(type, bundle, messenger);
    }

    /**
     * Empty fields are refused; otherwise the email and password go to the service.
     */
    void submitLogin() {
        try {
            // The email is trimmed but the password is used exactly as typed, spaces included.
            String email = emailInput.getText().toString().trim();
            String password = passwordInput.getText().toString();
            if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
                showToast(getString(R.string.login_empty_fields));
                return;
            }
            if (!networkHelper.isNetworkAvailable()) {
                showToast(getString(R.string.check_internet));
                return;
            }
            // Showing progress also disables the button, so a second tap cannot send a duplicate
            // request while one is pending.
            showProgress(true);
            Bundle bundle = new Bundle();
            bundle.putString("TAG", getString(R.string.customer_login));
            bundle.putString(getString(R.string.email), email);
            bundle.putString(getString(R.string.password), password);
            sendRequest(8, bundle);
        } catch (Exception e) {
            showProgress(false);
            new ErrorReportTask(this, e, getString(R.string.app_id), getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }
    }

    /**
     * Reply to request 8: REQUEST_STATUS, and on failure the reason under R.string.message.
     */
    void handleSubmit(Message msg) {
        try {
            Bundle bundle = msg.getData();
            // The handler may deliver replies for other tags; only customer_login replies are
            // handled here.
            if (!getString(R.string.customer_login).equalsIgnoreCase(bundle.getString("TAG"))) {
                return;
            }
            if (bundle.getBoolean("REQUEST_STATUS")) {
                if (fromPlaceOrder) {
                    Bundle cartBundle = new Bundle();
                    // Asks the service to re-sync the cart with order details under TAG list.
                    // Progress stays visible until handleOrder runs.
                    cartBundle.putBoolean("send_order_details", true);
                    cartBundle.putString("TAG", getString(R.string.list));
                    sendRequest(9, cartBundle);
                } else {
                    finishLoggedIn();
                }
            } else {
                // On failure the button is enabled again and the service's message is shown, or
                // login_failed when that message is empty.
                showProgress(false);
                String message = bundle.getString(getString(R.string.message));
                showToast(TextUtils.isEmpty(message) ? getString(R.string.login_failed) : message);
            }
        } catch (Exception e) {
            showProgress(false);
            new ErrorReportTask(this, e, getString(R.string.app_id), getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }
    }

    /**
     * Reply to the cart re-sync sent after a login from place order; the login stands whatever it
     * says.
     */
    void handleOrder(Message msg) {
        // The reply's content is not read, so a failed re-sync still completes the login.
        finishLoggedIn();
    }

    private void finishLoggedIn() {
        showProgress(false);
        Intent intent = new Intent();
        intent.putExtra("login", 10);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }

    private void showProgress(boolean show) {
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        // Progress and the button are always toggled together, so the button is never usable while
        // a request is pending.
        loginButton.setEnabled(!show);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Register (202) and guest login (203) succeed only when they return "login" = 10.
        // Anything else, including back, leaves this screen open.
        if ((requestCode == 202 || requestCode == 203) && data != null
                && data.getIntExtra("login", 0) == 10) {
            finishLoggedIn();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }
}
