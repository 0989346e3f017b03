/*
 * Registration form whose inputs are built at run time, one per definition in the register form
 * reply, inside a vertical container. Each input gets a text watcher chosen by its field type,
 * which writes into items at the input's index. The base class then submits the values and turns a
 * successful reply into "login" = 10. LoginRegisterHandler routes the init reply to
 * handleInitResponse and the submit reply to handleRegisterResponse.
 */
package com.normevo.store675.activities;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevo.store675.R;

import java.util.ArrayList;

import org.json.JSONObject;

import plobalapps.android.baselib.model.FormField;

/**
 * Registration: one input per field of the register form (request 8, ID register); the values go
 * back with TAG register.
 */
public class LoginRegisterActivity extends FormLoginActivity {

    /**
     * formFields is the same list object as items, not a copy.
     */
    final ArrayList<FormField> formFields = items;
    private LinearLayout formContainer;

    public LoginRegisterActivity() {
        super(R.string.register);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        setTitle(R.string.register_title);
        messenger = new Messenger(new LoginRegisterHandler(this));
        formContainer = (LinearLayout) findViewById(R.id.register_form_container);
        messageView = (TextView) findViewById(R.id.register_message_tv);
        submitButton = (Button) findViewById(R.id.register_submit_btn);
        submitButton.setOnClickListener(new LoginRegisterSubmitClickListener(this));
        progressView = findViewById(R.id.register_progress_view);
        progressView.setOnClickListener(new LoginRegisterNoOpClickListener(this));
    }

    void handleInitResponse(Message msg) {
        if (!readForm(msg)) {
            return;
        }
        // Clearing views and items first means a repeated init reply rebuilds the form instead of
        // adding duplicate inputs.
        formContainer.removeAllViews();
        items.clear();
        for (int i = 0; i < fieldDefinitions.length(); i++) {
            JSONObject field = fieldDefinitions.optJSONObject(i);
            if (field == null) {
                // A definition that is missing or not an object still gets a plain text input, so
                // indexes stay aligned. submit then skips that index, because fieldDefinitions has
                // no object there.
                field = new JSONObject();
            }
            items.add(new FormField());
            EditText input = new EditText(this);
            input.setSingleLine(true);
            bindInput(input, field);
            // The same type string used by bindInput picks the watcher: password, email, or the
            // generic one for everything else.
            String type = field.optString("type", "text");
            if ("password".equalsIgnoreCase(type)) {
                input.addTextChangedListener(new LoginRegisterPasswordTextWatcher(this, i));
            } else if ("email".equalsIgnoreCase(type)) {
                input.addTextChangedListener(new LoginRegisterEmailTextWatcher(this, i));
            } else {
                input.addTextChangedListener(new LoginRegisterFieldWatcher(this, i));
            }
            formContainer.addView(input, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        formContainer.setVisibility(View.VISIBLE);
        // A reply with an empty field array shows the container but no submit button.
        submitButton.setVisibility(items.size() > 0 ? View.VISIBLE : View.GONE);
    }

    void submitForm() {
        submit();
    }

    void handleRegisterResponse(Message msg) {
        handleResult(msg, R.string.register_failed);
    }

    @Override
    void showMessage(String message) {
        formContainer.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }
}
