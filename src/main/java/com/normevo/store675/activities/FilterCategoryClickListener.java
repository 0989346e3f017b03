/*
 * Switches the option list to the tapped filter category. It builds a FilterValuesAdapter for that
 * category, sets it on optionsList, records the position as selectedCategory and notifies the
 * category adapter so the list can redraw. Any exception, such as a position outside categories,
 * is reported.
 */
package com.normevo.store675.activities;

import android.view.View;
import android.widget.AdapterView;

import com.normevo.store675.R;

class FilterCategoryClickListener implements AdapterView.OnItemClickListener {

    final FilterActivity2 owner;

    FilterCategoryClickListener(FilterActivity2 owner) {
        this.owner = owner;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        try {
            plobalapps.android.baselib.models.FilterCategory category = owner.categories.get(position);
            owner.filterValuesAdapter = new FilterValuesAdapter(owner, category);
            owner.optionsList.setAdapter(owner.filterValuesAdapter);
            owner.selectedCategory = position;
            owner.categoryAdapter.notifyDataSetChanged();
        } catch (Exception exception) {
			new plobalapps.android.baselib.utils.ErrorReportTask(owner,exception, owner.getResources().getString(R.string.app_id),
					owner.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
