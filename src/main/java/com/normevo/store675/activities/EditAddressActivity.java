/*
 * Form for one address: text fields for name, mobile, street and zip, and three spinners whose
 * first entry is always a prompt. Choices arrive in stages from request 22 replies, each tagged by
 * its list; when editing, the address's country, state and city wait in pending fields until their
 * list arrives and are then selected once. verify and submit read the form through readAddress;
 * submit sends only when every field is filled, and the reply to request 25 closes the screen on
 * success.
 */
package com.normevo.store675.activities;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.normevo.store675.R;

import java.util.ArrayList;

import plobalapps.android.baselib.models.Address;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Adds an address, or edits the one passed under "TAG". Countries, states and cities are loaded
 * from the service (request 22); verify asks whether the pincode is served (22, TAG verify); save
 * sends the address (request 25).
 */
public class EditAddressActivity extends BaseServiceActivity {

    /**
     * Each list is shown after the prompt entry, so list index i sits at spinner position i + 1; a
     * reply replaces the list object instead of changing it.
     */
    ArrayList<String> countries = new ArrayList<String>();
    ArrayList<String> states = new ArrayList<String>();
    ArrayList<String> cities = new ArrayList<String>();
    /**
     * One dialog serves all requests and is dismissed by whichever reply arrives.
     */
    ProgressDialog progressDialog;
    /**
     * Null when adding; otherwise the address as received, sent unchanged beside the new one on
     * update.
     */
    private Address editedAddress;
    /**
     * Values of the edited address waiting for their list; each is cleared after one attempt so a
     * later reload of that list does not force the choice again.
     */
    private String pendingCountry;
    private String pendingState;
    private String pendingCity;
    private Messenger messenger;
    private EditText nameInput;
    private EditText mobileInput;
    private EditText addressInput;
    private EditText zipInput;
    private Spinner countrySpinner;
    private Spinner stateSpinner;
    private Spinner citySpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        messenger = new Messenger(new EditAddressHandler(this));
        progressDialog = new ProgressDialog(this);
        nameInput = (EditText) findViewById(R.id.editaddress_name_et);
        mobileInput = (EditText) findViewById(R.id.editaddress_mobile_et);
        addressInput = (EditText) findViewById(R.id.editaddress_address_et);
        zipInput = (EditText) findViewById(R.id.editaddress_zip_et);
        countrySpinner = (Spinner) findViewById(R.id.editaddress_country_spinner);
        stateSpinner = (Spinner) findViewById(R.id.editaddress_state_spinner);
        citySpinner = (Spinner) findViewById(R.id.editaddress_city_spinner);
        // Each spinner starts with only its prompt until the service replies.
        setChoices(countrySpinner, R.string.edit_address_select_country, countries);
        setChoices(stateSpinner, R.string.edit_address_select_state, states);
        setChoices(citySpinner, R.string.edit_address_select_city, cities);
        countrySpinner.setOnTouchListener(new EditAddressTouchListener(this));
        countrySpinner.setOnItemSelectedListener(new EditAddressCountryListener(this));
        stateSpinner.setOnItemSelectedListener(new EditAddressStateListener(this));
        EditAddressButtonListener buttonListener = new EditAddressButtonListener(this);
        ((Button) findViewById(R.id.editaddressactivity_verify_button)).setOnClickListener(buttonListener);
        ((Button) findViewById(R.id.editaddressactivity_submit_button)).setOnClickListener(buttonListener);

        editedAddress = (Address) getIntent().getSerializableExtra("TAG");
        // The title tells adding from editing by whether TAG held an Address.
        setTitle(editedAddress == null ? R.string.edit_address_title : R.string.edit_address_edit_title);
        if (editedAddress != null) {
            nameInput.setText(editedAddress.getName());
            mobileInput.setText(editedAddress.getMobile());
            addressInput.setText(editedAddress.getAddress());
            zipInput.setText(editedAddress.getZipCode());
            pendingCountry = editedAddress.getCountry();
            pendingState = editedAddress.getState();
            pendingCity = editedAddress.getCity();
        }
    }

    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {
        if (!networkHelper.isNetworkAvailable()) {
            showToast(getString(R.string.check_internet));
            return;
        }
        // Countries are requested only while the list is empty, so a bind after a successful load
        // does not reload them; a reply with no countries leaves the list empty and a later bind
        // asks again.
        if (countries.size() == 0) {
            progressDialog.setMessage(getString(R.string.please_wait_msg));
            progressDialog.show();
            Bundle bundle = new Bundle();
            bundle.putString("TAG", getString(R.string.countries));
            sendRequest(22, bundle);
        }
    }

    void sendRequest(int type, Bundle bundle) {
        sendToService(type, bundle, messenger);
    }

    private void setChoices(Spinner spinner, int prompt, ArrayList<String> values) {
        // A new list is built each time, so the adapter never holds the field list: countries [A,
        // B] gives choices [prompt, A, B].
        ArrayList<String> choices = new ArrayList<String>();
        choices.add(getString(prompt));
        choices.addAll(values);
        // Setting a new adapter puts the selection back on position 0, the prompt.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, choices);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Selects value (ignoring case) in a spinner whose position 0 is the prompt.
     */
    private void select(Spinner spinner, ArrayList<String> values, String value) {
        if (value == null) {
            return;
        }
        for (int i = 0; i < values.size(); i++) {
            if (value.equalsIgnoreCase(values.get(i))) {
                // For values [A, B] and value b the spinner moves to position 2, one past the list
                // index because of the prompt; no match leaves the selection unchanged.
                spinner.setSelection(i + 1, false);
                return;
            }
        }
    }

    private String selected(Spinner spinner, ArrayList<String> values) {
        // Position 0 is the prompt and gives an empty string, as does a position past the list;
        // position 2 with [A, B] gives B.
        int position = spinner.getSelectedItemPosition();
        return position > 0 && position <= values.size() ? values.get(position - 1) : "";
    }

    /**
     * Text fields are trimmed and unchosen spinners give empty strings, so callers test emptiness
     * rather than null.
     */
    private Address readAddress() {
        Address address = new Address();
        address.setName(nameInput.getText().toString().trim());
        address.setMobile(mobileInput.getText().toString().trim());
        address.setAddress(addressInput.getText().toString().trim());
        address.setZipCode(zipInput.getText().toString().trim());
        address.setCountry(selected(countrySpinner, countries));
        address.setState(selected(stateSpinner, states));
        address.setCity(selected(citySpinner, cities));
        return address;
    }

    /**
     * Replies to request 22: lists under R.string.countries / states / cities (ArrayList of
     * names) by TAG, and the verify answer under R.string.message.
     */
    @SuppressWarnings("unchecked")
    void handleAddressDataResponse(Message msg) {
        try {
            // Dismissed first for every reply, including verify answers and failures.
            progressDialog.dismiss();
            Bundle bundle = msg.getData();
            String tag = bundle.getString("TAG");
            boolean status = bundle.getBoolean("REQUEST_STATUS");
            String message = bundle.getString(getString(R.string.message));
            // A verify reply always ends in a toast, whatever its status, and so does a failed
            // reply of any tag, with the generic error text when none came.
            if (getString(R.string.verify).equalsIgnoreCase(tag) || !status) {
                showToast(TextUtils.isEmpty(message) ? getString(R.string.error_msg) : message);
            } else if (getString(R.string.countries).equalsIgnoreCase(tag)) {
                ArrayList<String> list = (ArrayList<String>) bundle.getSerializable(getString(R.string.countries));
                // A missing list becomes empty so the spinner still shows its prompt.
                countries = list == null ? new ArrayList<String>() : list;
                setChoices(countrySpinner, R.string.edit_address_select_country, countries);
                select(countrySpinner, countries, pendingCountry);
                pendingCountry = null;
            } else if (getString(R.string.states).equalsIgnoreCase(tag)) {
                ArrayList<String> list = (ArrayList<String>) bundle.getSerializable(getString(R.string.states));
                states = list == null ? new ArrayList<String>() : list;
                // New states clear the city list and its spinner, since those cities belonged to
                // the state chosen before.
                cities = new ArrayList<String>();
                setChoices(stateSpinner, R.string.edit_address_select_state, states);
                setChoices(citySpinner, R.string.edit_address_select_city, cities);
                select(stateSpinner, states, pendingState);
                pendingState = null;
            } else if (getString(R.string.cities).equalsIgnoreCase(tag)) {
                ArrayList<String> list = (ArrayList<String>) bundle.getSerializable(getString(R.string.cities));
                cities = list == null ? new ArrayList<String>() : list;
                setChoices(citySpinner, R.string.edit_address_select_city, cities);
                select(citySpinner, cities, pendingCity);
                pendingCity = null;
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getString(R.string.app_id), getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }
    }

    /**
     * Asks whether the pincode of the address in the form is served.
     */
    void verify() {
        Address address = readAddress();
        // Only the zip is required to verify; the other fields may be blank but are still sent.
        if (TextUtils.isEmpty(address.getZipCode())) {
            showToast(getString(R.string.edit_address_empty_fields));
            return;
        }
        if (!networkHelper.isNetworkAvailable()) {
            showToast(getString(R.string.check_internet));
            return;
        }
        progressDialog.setMessage(getString(R.string.check_pincode));
        progressDialog.show();
        Bundle bundle = new Bundle();
        bundle.putString("TAG", getString(R.string.verify));
        // The whole form goes under the R.string.add key, the same key submit uses.
        bundle.putSerializable(getString(R.string.add), address);
        sendRequest(22, bundle);
    }

    /**
     * Saves the address: TAG add for a new one, TAG update (with the address as it was under
     * R.string.update) for an edited one.
     */
    void submit() {
        Address address = readAddress();
        // All seven fields are required, and a spinner left on its prompt counts as empty through
        // selected.
        if (TextUtils.isEmpty(address.getName()) || TextUtils.isEmpty(address.getMobile())
                || TextUtils.isEmpty(address.getAddress()) || TextUtils.isEmpty(address.getZipCode())
                || TextUtils.isEmpty(address.getCountry()) || TextUtils.isEmpty(address.getState())
                || TextUtils.isEmpty(address.getCity())) {
            showToast(getString(R.string.edit_address_empty_fields));
            return;
        }
        if (!networkHelper.isNetworkAvailable()) {
            showToast(getString(R.string.check_internet));
            return;
        }
        progressDialog.setMessage(getString(R.string.please_wait_msg));
        progressDialog.show();
        Bundle bundle = new Bundle();
        bundle.putSerializable(getString(R.string.add), address);
        if (editedAddress == null) {
            bundle.putString("TAG", getString(R.string.add));
        } else {
            bundle.putString("TAG", getString(R.string.update));
            bundle.putSerializable(getString(R.string.update), editedAddress);
        }
        sendRequest(25, bundle);
    }

    /**
     * Reply to request 25: REQUEST_STATUS and a text under R.string.message. A saved address
     * closes the screen; the address list reloads on resume.
     */
    void handleSaveAddressResponse(Message msg) {
        // On failure the form stays open with its input, so the user can correct it and send
        // again.
        progressDialog.dismiss();
        Bundle bundle = msg.getData();
        String message = bundle.getString(getString(R.string.message));
        if (bundle.getBoolean("REQUEST_STATUS")) {
            showToast(TextUtils.isEmpty(message) ? getString(R.string.edit_address_saved) : message);
            // finish runs before the transition override so the slide applies to this closing.
            finish();
            overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
        } else {
            showToast(TextUtils.isEmpty(message) ? getString(R.string.error_msg) : message);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse slide transition is applied after the default back handling.
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }
}
