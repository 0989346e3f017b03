/*
 * Marks the tapped row of the address list as selected and redraws the list, so only that row
 * shows the selected icon.
 */
package com.normevo.store675.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.normevo.store675.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

/*
 * This class is used for: Selecting the tapped item of the addresses listview
 */
class AddressItemClickListener implements OnItemClickListener {

    final MyAddressesActivity activity;

    AddressItemClickListener(final MyAddressesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        try {
            activity.addressAdapter.selectedPosition = position;
            // getView sets icons only when rows are redrawn. Without this refresh, the previously
            // chosen row would keep its selected icon.
            activity.addressAdapter.notifyDataSetChanged();
        } catch (Exception e) {

            // A failure is reported with the app id, the API key string and the class name instead
            // of being raised.
            new ErrorReportTask(activity, e,
                    activity.getResources().getString(R.string.app_id),
                    activity.getResources().getString(R.string.api_key),
                    this.getClass().getSimpleName()).execute();
        }
    }
}
