/*
 * Base for service-driven forms. Subclasses create the views and the messenger, then route the
 * replies to readForm and handleResult. Once the service is bound, the field definitions are
 * requested with ID set to the form's name. readForm keeps them in fieldDefinitions, and the
 * subclass binds inputs with bindInput and fills items through its text watchers. submit pairs
 * items[i] with fieldDefinitions[i] by index and sends the values back. handleResult ends the
 * activity with "login" = 10 on success. The subclass must set messenger, progressView,
 * messageView and submitButton in onCreate, before the service binds, or the methods here would
 * hit null views.
 */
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
 * A login form whose fields come from the service: request 8 with TAG init and ID = the form's
 * name asks for them (a JSON array of {name, label, type, required, value} under R.string.init);
 * the values go back as a JSON object keyed by field name, with TAG, ID and key = the form's
 * name. Success returns "login" = 10.
 */
abstract class FormLoginActivity extends BaseServiceActivity {

    /**
     * One FormField per input, at the same index as its definition in fieldDefinitions. submit
     * depends on this alignment.
     */
    final ArrayList<FormField> items = new ArrayList<FormField>();
    /**
     * Starts empty, so submit sends nothing until readForm has stored a definition list.
     */
    JSONArray fieldDefinitions = new JSONArray();
    Messenger messenger;
    Button submitButton;
    View progressView;
    TextView messageView;
    /**
     * A string resource id whose text is used as the request ID, the TAG and the key of the
     * submitted values.
     */
    private final int form;

    FormLoginActivity(int form) {
        this.form = form;
    }

    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {
        // Without a network, no request is sent; the spinner is hidden and the subclass shows the
        // reason in place of the form.
        if (networkHelper.isNetworkAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString("TAG", getString(R.string.init));
            bundle.putString("ID", getString(form));
            sendToService(8, bundle, messenger);
        } else {
            progressView.setVisibility(View.GONE);
            showMessage(getString(R.string.check_internet));
        }
    }

    /**
     * Reads the fields of the init reply into fieldDefinitions; false, with the reason shown, when
     * the reply has none.
     */
    boolean readForm(Message msg) {
        progressView.setVisibility(View.GONE);
        Bundle bundle = msg.getData();
        String fields = bundle.getString(getString(R.string.init));
        try {
            // Both a true status and a non-empty field string are needed. Otherwise the service's
            // message is shown, or form_load_failed when that message is empty.
            if (bundle.getBoolean("REQUEST_STATUS") && !TextUtils.isEmpty(fields)) {
                fieldDefinitions = new JSONArray(fields);
                messageView.setVisibility(View.GONE);
                return true;
            }
            String message = bundle.getString(getString(R.string.message));
            showMessage(TextUtils.isEmpty(message) ? getString(R.string.form_load_failed) : message);
        } catch (Exception e) {
            // A field string that is not valid JSON ends here and is also reported.
            showMessage(getString(R.string.form_load_failed));
            new ErrorReportTask(this, e, getString(R.string.app_id), getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }
        return false;
    }

    /** Fits an input to its field's type, label and value. */
    void bindInput(EditText input, JSONObject field) {
        String type = field.optString("type", "text");
        // The hint is the label, or the field name when there is no label.
        input.setHint(field.optString("label", field.optString("name")));
        if ("password".equalsIgnoreCase(type)) {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if ("email".equalsIgnoreCase(type)) {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else {
            // Any other type, or no type, gives a plain text input; "phone" gives the phone
            // keypad.
            input.setInputType("phone".equalsIgnoreCase(type) ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
        }
        // The input is prefilled with the service's value, or left empty.
        input.setText(field.optString("value", ""));
    }

    /**
     * Refuses empty required fields; otherwise sends the values.
     */
    void submit() {
        try {
            JSONObject values = new JSONObject();
            for (int i = 0; i < items.size(); i++) {
                // Inputs with no matching definition are skipped and add nothing to the values.
                JSONObject field = fieldDefinitions.optJSONObject(i);
                if (field == null) {
                    continue;
                }
                // A null value counts as empty; others are trimmed before the check and before
                // sending.
                String value = items.get(i).getValue() == null ? "" : items.get(i).getValue().trim();
                // Fields are required unless the definition says required false. The first empty
                // required field stops the whole submit with a toast.
                if (TextUtils.isEmpty(value) && field.optBoolean("required", true)) {
                    showToast(getString(R.string.form_empty_fields));
                    return;
                }
                values.put(field.optString("name"), value);
            }
            // If no field produced a value, nothing is sent and no message is shown.
            if (values.length() == 0) {
                return;
            }
            if (!networkHelper.isNetworkAvailable()) {
                showToast(getString(R.string.check_internet));
                return;
            }
            progressView.setVisibility(View.VISIBLE);
            Bundle bundle = new Bundle();
            bundle.putString("TAG", getString(form));
            bundle.putString("ID", getString(form));
            bundle.putString(getString(form), values.toString());
            sendToService(8, bundle, messenger);
        } catch (Exception e) {
            // A failed build or send hides the spinner so the form can be used again.
            progressView.setVisibility(View.GONE);
            new ErrorReportTask(this, e, getString(R.string.app_id), getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }
    }

    /**
     * Reply to the submitted form: REQUEST_STATUS, and on failure the reason under
     * R.string.message, else the given text.
     */
    void handleResult(Message msg, int failure) {
        progressView.setVisibility(View.GONE);
        Bundle bundle = msg.getData();
        // On success the caller gets RESULT_OK with "login" = 10, the same result LoginActivity
        // returns.
        if (bundle.getBoolean("REQUEST_STATUS")) {
            Intent intent = new Intent();
            intent.putExtra("login", 10);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
        } else {
            // The service's message wins. The subclass's failure string is used only when that
            // message is empty.
            String message = bundle.getString(getString(R.string.message));
            showToast(TextUtils.isEmpty(message) ? getString(failure) : message);
        }
    }

    /** Hides the form and shows why it can't be filled in. */
    abstract void showMessage(String message);

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }
}
