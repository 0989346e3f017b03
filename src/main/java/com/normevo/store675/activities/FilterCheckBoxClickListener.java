/*
 * Toggles the selection of one filter value when its checkbox is tapped, keeping the FieldItem
 * model, FilterActivity2 and the checkbox in step. FilterValuesAdapter creates one of these on
 * each row binding, with the row position and the row's holder.
 */
package com.normevo.store675.activities;

import android.view.View;

import com.normevo.store675.R;

import plobalapps.android.baselib.model.FieldItem;
import plobalapps.android.baselib.utils.ErrorReportTask;

class FilterCheckBoxClickListener implements View.OnClickListener {
    final FilterValuesAdapter adapter;
    final int position;
    final FilterValueViewHolder holder;

    FilterCheckBoxClickListener(FilterValuesAdapter adapter, int position, FilterValueViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        try {
            FieldItem value = adapter.filterValues.getItems().get(position);
            // The model is toggled first, so the activity callback and the checkbox both see the
            // new state. For example, an unselected item becomes selected before onClickCheckBox
            // receives true.
            value.setSelected(!value.isSelected());
            adapter.filterActivity.onClickCheckBox(adapter.filterActivity.currentCategory, value.isSelected());
            this.holder.checkBox.setChecked(value.isSelected());
        } catch (Exception e) {
            new ErrorReportTask(adapter.filterActivity, e, adapter.filterActivity.getResources().getString(R.string.app_id),
                    adapter.filterActivity.getResources().getString(R.string.api_key),
                    this.getClass().getSimpleName())
                    .execute();
        }
    }
}
