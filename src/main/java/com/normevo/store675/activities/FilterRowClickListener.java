/*
 * Toggles the selection of one filter value when anywhere on its row is tapped, mirroring the
 * checkbox listener. It updates the FieldItem, tells FilterActivity2 the new state for the current
 * category and then refreshes the row's checkbox.
 */
package com.normevo.store675.activities;

import android.view.View;

import com.normevo.store675.R;

import plobalapps.android.baselib.model.FieldItem;
import plobalapps.android.baselib.utils.ErrorReportTask;

class FilterRowClickListener implements View.OnClickListener {
    final FilterValuesAdapter adapter;
    final int position;
    final FilterValueViewHolder holder;

    FilterRowClickListener(FilterValuesAdapter adapter, int position, FilterValueViewHolder holder) {
        this.adapter = adapter;
        this.position = position;

        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        try {
            // The position was fixed when the row was bound, so the item list must not shrink
            // before the tap; otherwise get throws, and the catch reports the error.
            FieldItem value = adapter.filterValues.getItems().get(position);
            value.setSelected(!value.isSelected());
            adapter.filterActivity.onClickCheckBox(adapter.filterActivity.currentCategory, value.isSelected());
            // A tap on the row does not reach the child checkbox, so the checkbox is set here to
            // match the toggled model.
            this.holder.checkBox.setChecked(value.isSelected());
        } catch (Exception e) {
            new ErrorReportTask(adapter.filterActivity, e, adapter.filterActivity.getResources().getString(R.string.app_id),
                    adapter.filterActivity.getResources().getString(R.string.api_key),
                    this.getClass().getSimpleName())
                    .execute();
        }
    }
}
