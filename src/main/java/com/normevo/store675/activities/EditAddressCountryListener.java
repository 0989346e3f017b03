/*
 * When a country is picked in the address form, clears the stored cities, shows the owner's
 * progress dialog and asks the service for that country's states with code 22, tagging the Bundle
 * with the states string.
 */
package com.normevo.store675.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.normevo.store675.R;

import java.util.ArrayList;

class EditAddressCountryListener implements android.widget.AdapterView.OnItemSelectedListener {

    final EditAddressActivity owner;

    EditAddressCountryListener(EditAddressActivity owner) {
        this.owner = owner;
    }

    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        try {
            // Position 0 holds no country, so entries are offset by one: position 3 maps to
            // countries.get(2). Nothing is requested for position 0 or while the country list is
            // empty.
            if (owner.countries.size() != 0 && position != 0) {
                owner.cities = new ArrayList();
                owner.progressDialog.setMessage(owner.getResources().getString(R.string.please_wait_msg));
                owner.progressDialog.show();
                Bundle bundle = new Bundle();
                bundle.putString("TAG", owner.getString(R.string.states));
                bundle.putSerializable(owner.getString(R.string.message), owner.countries.get(position - 1));
                owner.sendRequest(22, bundle);
            }
        } catch (Exception exception) {
			new plobalapps.android.baselib.utils.ErrorReportTask(owner,exception, owner.getResources().getString(R.string.app_id),
					owner.getResources().getString(R.string.api_key), owner.getClass().getSimpleName()).execute();
        }
    }

    public void onNothingSelected(AdapterView parent) {
    }
}
