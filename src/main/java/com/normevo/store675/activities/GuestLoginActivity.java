package com.normevo.store675.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.normevo.store675.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import plobalapps.android.baselib.model.FormField;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Guest checkout: three inputs whose labels come from the service (request 8, TAG init, ID
 * guest_login); the values go back with TAG guest_login. Success returns "login" = 10.
 */
public class GuestLoginActivity extends BaseServiceActivity {

    final ArrayList<FormField> items = new ArrayList<FormField>();
    private JSONArray fieldDefinitions = new JSONArray();
    private Messenger messenger;
    private EditText[] inputs;
    private Button submitButton;
    private View progressView;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_login);
        setTitle(R.string.guest_login_title);
        messenger = new Messenger(new GuestLoginHandler(this));
        inputs = new EditText[] {(EditText) findViewById(R.id.guest_login_first_et),
                (EditText) findViewById(R.id.guest_login_second_et),
                (EditText) findViewById(R.id.guest_login_third_et)};
        for (int i = 0; i < inputs.length; i++) {
            items.add(new FormField());
        }
        inputs[0].addTextChangedListener(new GuestLoginFirstTextWatcher(this, 0));
        inputs[1].addTextChangedListener(new GuestLoginSecondTextWatcher(this, 1));
        inputs[2].addTextChangedListener(new GuestLoginThirdTextWatcher(this, 2));
        messageView = (TextView) findViewById(R.id.guest_login_message_tv);
        submitButton = (Button) findViewById(R.id.guest_login_submit_btn);
        submitButton.setOnClickListener(new GuestLoginClickListener(this));
        progressView = findViewById(R.id.guest_login_progress_view);
        progressView.setOnClickListener(new GuestLoginNoOpClickListener(this));
    }

    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {
        if (userSession.isNetworkAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString("TAG", getString(R.string.init));
            bundle.putString("ID", getString(R.string.guest_login));
            sendRequest(8, bundle);
        } else {
            progressView.setVisibility(View.GONE);
            showMessage(getString(R.string.check_internet));
        }
    }

    private void sendRequest(int type, Bundle bundle) {
        sendToService(type, bundle, messenger);
    }

    /**
     * Reply with TAG init: R.string.init holds up to three fields as a JSON array of
     * {name, label, type, required, value}.
     */
    void handleInitialization(Message msg) {
        try {
            progressView.setVisibility(View.GONE);
            Bundle bundle = msg.getData();
            String form = bundle.getString(getString(R.string.init));
            if (!bundle.getBoolean("REQUEST_STATUS") || TextUtils.isEmpty(form)) {
                String message = bundle.getString(getString(R.string.message));
                showMessage(TextUtils.isEmpty(message) ? getString(R.string.form_load_failed) : message);
                return;
            }
            fieldDefinitions = new JSONArray(form);
            for (int i = 0; i < inputs.length; i++) {
                JSONObject field = fieldDefinitions.optJSONObject(i);
                if (field == null) {
                    inputs[i].setVisibility(View.GONE);
                    continue;
                }
                String type = field.optString("type", "text");
                inputs[i].setHint(field.optString("label", field.optString("name")));
                if ("email".equalsIgnoreCase(type)) {
                    inputs[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                } else if ("phone".equalsIgnoreCase(type)) {
                    inputs[i].setInputType(InputType.TYPE_CLASS_PHONE);
                } else {
                    inputs[i].setInputType(InputType.TYPE_CLASS_TEXT);
                }
                inputs[i].setText(field.optString("value", ""));
                inputs[i].setVisibility(View.VISIBLE);
            }
            messageView.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            showMessage(getString(R.string.form_load_failed));
            new ErrorReportTask(this, e, getString(R.string.app_id), getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }
    }

    /**
     * Submit: refuses empty required fields; otherwise sends the values as a JSON object keyed by
     * field name under R.string.guest_login.
     */
    void connectShopifyService() {
        try {
            JSONObject values = new JSONObject();
            for (int i = 0; i < inputs.length; i++) {
                JSONObject field = fieldDefinitions.optJSONObject(i);
                if (field == null) {
                    continue;
                }
                String value = items.get(i).getValue() == null ? "" : items.get(i).getValue().trim();
                if (TextUtils.isEmpty(value) && field.optBoolean("required", true)) {
                    showToast(getString(R.string.form_empty_fields));
                    return;
                }
                values.put(field.optString("name"), value);
            }
            if (values.length() == 0) {
                return;
            }
            if (!userSession.isNetworkAvailable()) {
                showToast(getString(R.string.check_internet));
                return;
            }
            progressView.setVisibility(View.VISIBLE);
            Bundle bundle = new Bundle();
            bundle.putString("TAG", getString(R.string.guest_login));
            bundle.putString("ID", getString(R.string.guest_login));
            bundle.putString(getString(R.string.guest_login), values.toString());
            sendRequest(8, bundle);
        } catch (Exception e) {
            progressView.setVisibility(View.GONE);
            new ErrorReportTask(this, e, getString(R.string.app_id), getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }
    }

    /**
     * Reply to the guest login: REQUEST_STATUS, and on failure the reason under R.string.message.
     */
    void handleResponse(Message msg) {
        progressView.setVisibility(View.GONE);
        Bundle bundle = msg.getData();
        if (bundle.getBoolean("REQUEST_STATUS")) {
            Intent intent = new Intent();
            intent.putExtra("login", 10);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
        } else {
            String message = bundle.getString(getString(R.string.message));
            showToast(TextUtils.isEmpty(message) ? getString(R.string.error_msg) : message);
        }
    }

    private void showMessage(String message) {
        for (EditText input : inputs) {
            input.setVisibility(View.GONE);
        }
        submitButton.setVisibility(View.GONE);
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }
}
