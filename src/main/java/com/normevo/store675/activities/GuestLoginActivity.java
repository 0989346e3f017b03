/*
 * Guest checkout form with three fixed inputs. Each input is labelled by the field at the same
 * position in the guest form definition. Extra definitions get no input, and inputs without a
 * definition are hidden. Text watchers copy each input into items at its index, and submit sends
 * them through the base class flow. Service replies arrive through GuestLoginHandler, which calls
 * handleInitialization or handleResponse.
 */
package com.normevo.store675.activities;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.normevo.store675.R;

import org.json.JSONObject;

import plobalapps.android.baselib.model.FormField;

/**
 * Guest checkout: three inputs labelled by the guest form's fields (request 8, ID guest_login);
 * the values go back with TAG guest_login.
 */
public class GuestLoginActivity extends FormLoginActivity {

    private EditText[] inputs;

    public GuestLoginActivity() {
        super(R.string.guest_login);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_login);
        setTitle(R.string.guest_login_title);
        messenger = new Messenger(new GuestLoginHandler(this));
        // The array order fixes the index shared by inputs, items and fieldDefinitions.
        inputs = new EditText[] {(EditText) findViewById(R.id.guest_login_first_et),
                (EditText) findViewById(R.id.guest_login_second_et),
                (EditText) findViewById(R.id.guest_login_third_et)};
        // One FormField per input is created up front, so submit always walks three slots.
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

    void handleInitialization(Message msg) {
        if (!readForm(msg)) {
            return;
        }
        // Only the first three definitions are used. An input whose definition is missing or not
        // an object stays hidden, and submit skips it too.
        for (int i = 0; i < inputs.length; i++) {
            JSONObject field = fieldDefinitions.optJSONObject(i);
            if (field == null) {
                inputs[i].setVisibility(View.GONE);
                continue;
            }
            bindInput(inputs[i], field);
            inputs[i].setVisibility(View.VISIBLE);
        }
        // The submit button appears only after a form definition has loaded.
        submitButton.setVisibility(View.VISIBLE);
    }

    /** Submit. */
    void submitForm() {
        submit();
    }

    void handleResponse(Message msg) {
        handleResult(msg, R.string.error_msg);
    }

    @Override
    void showMessage(String message) {
        // All three inputs are hidden along with the button, so a form that failed to load cannot
        // be submitted.
        for (EditText input : inputs) {
            input.setVisibility(View.GONE);
        }
        submitButton.setVisibility(View.GONE);
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }
}
