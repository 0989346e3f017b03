/*
 * Connects a tap in the filter options list to the category adapter. The category adapter, not the
 * options adapter, receives the tapped option's position, so any change in how options are applied
 * goes through refreshItem.
 */
package com.normevo.store675.activities;

import android.view.View;
import android.widget.AdapterView;

import com.normevo.store675.R;

class FilterOptionClickListener implements AdapterView.OnItemClickListener {

    final FilterActivity2 owner;

    FilterOptionClickListener(FilterActivity2 owner) {
        this.owner = owner;
    }

    /**
     * The clicked position goes to categoryAdapter.refreshItem; any exception there is reported.
     */
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        try {
            owner.categoryAdapter.refreshItem(position);
        } catch (Exception exception) {
			new plobalapps.android.baselib.utils.ErrorReportTask(owner,exception, owner.getResources().getString(R.string.app_id),
					owner.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
