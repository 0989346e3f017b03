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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevo.store675.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import plobalapps.android.baselib.model.FormField;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Registration: the form's fields come from the service (request 8, TAG init, ID register), one
 * input per field; the values go back with TAG register. Success returns "login" = 10.
 */
public class LoginRegisterActivity extends BaseServiceActivity {

    final ArrayList<FormField> items = new ArrayList<FormField>();
    final ArrayList<FormField> formFields = items;
    private JSONArray fieldDefinitions = new JSONArray();
    private Messenger messenger;
    private LinearLayout formContainer;
    private Button submitButton;
    private View progressView;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        setTitle(R.string.register_title);
        messenger = new Messenger(new LoginHandler(this));
        formContainer = (LinearLayout) findViewById(R.id.register_form_container);
        messageView = (TextView) findViewById(R.id.register_message_tv);
        submitButton = (Button) findViewById(R.id.register_submit_btn);
        submitButton.setOnClickListener(new LoginButtonListener(this));
        progressView = findViewById(R.id.register_progress_view);
        progressView.setOnClickListener(new LoginRegisterNoOpClickListener(this));
    }

    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {
        if (userSession.isNetworkAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString("TAG", getString(R.string.init));
            bundle.putString("ID", getString(R.string.register));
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
     * Reply with TAG init: R.string.init holds the fields as a JSON array of
     * {name, label, type, required, value}.
     */
    void handleInitResponse(Message msg) {
        try {
            progressView.setVisibility(View.GONE);
            Bundle bundle = msg.getData();
            String form = bundle.getString(getString(R.string.init));
            if (bundle.getBoolean("REQUEST_STATUS") && !TextUtils.isEmpty(form)) {
                fieldDefinitions = new JSONArray(form);
                buildForm();
            } else {
                String message = bundle.getString(getString(R.string.message));
                showMessage(TextUtils.isEmpty(message) ? getString(R.string.form_load_failed) : message);
            }
        } catch (Exception e) {
            showMessage(getString(R.string.form_load_failed));
            new ErrorReportTask(this, e, getString(R.string.app_id), getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }
    }

    private void buildForm() {
        formContainer.removeAllViews();
        items.clear();
        for (int i = 0; i < fieldDefinitions.length(); i++) {
            JSONObject field = fieldDefinitions.optJSONObject(i);
            if (field == null) {
                field = new JSONObject();
            }
            items.add(new FormField());
            String type = field.optString("type", "text");
            EditText input = new EditText(this);
            input.setSingleLine(true);
            input.setHint(field.optString("label", field.optString("name")));
            if ("password".equalsIgnoreCase(type)) {
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                input.addTextChangedListener(new LoginRegisterSecondTextWatcher(this, i));
            } else if ("email".equalsIgnoreCase(type)) {
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                input.addTextChangedListener(new LoginRegisterFirstTextWatcher(this, i));
            } else {
                input.setInputType("phone".equalsIgnoreCase(type) ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
                input.addTextChangedListener(new LoginFieldWatcher(this, i));
            }
            input.setText(field.optString("value", ""));
            formContainer.addView(input, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        messageView.setVisibility(View.GONE);
        formContainer.setVisibility(View.VISIBLE);
        submitButton.setVisibility(items.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Refuses empty required fields; otherwise sends the values as a JSON object keyed by field
     * name under R.string.register.
     */
    void submitForm() {
        try {
            JSONObject values = new JSONObject();
            for (int i = 0; i < items.size(); i++) {
                JSONObject field = fieldDefinitions.optJSONObject(i);
                String value = items.get(i).getValue() == null ? "" : items.get(i).getValue().trim();
                if (field == null) {
                    continue;
                }
                if (TextUtils.isEmpty(value) && field.optBoolean("required", true)) {
                    showToast(getString(R.string.form_empty_fields));
                    return;
                }
                values.put(field.optString("name"), value);
            }
            if (!userSession.isNetworkAvailable()) {
                showToast(getString(R.string.check_internet));
                return;
            }
            progressView.setVisibility(View.VISIBLE);
            Bundle bundle = new Bundle();
            bundle.putString("TAG", getString(R.string.register));
            bundle.putString("ID", getString(R.string.register));
            bundle.putString(getString(R.string.register), values.toString());
            sendRequest(8, bundle);
        } catch (Exception e) {
            progressView.setVisibility(View.GONE);
            new ErrorReportTask(this, e, getString(R.string.app_id), getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }
    }

    /**
     * Reply with TAG register: REQUEST_STATUS, and on failure the reason under R.string.message.
     */
    void handleRegisterResponse(Message msg) {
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
            showToast(TextUtils.isEmpty(message) ? getString(R.string.register_failed) : message);
        }
    }

    private void showMessage(String message) {
        formContainer.setVisibility(View.GONE);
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
