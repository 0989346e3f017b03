/*
 * Caches the checkbox and title view of one inflated filter-value row, and is kept as the row's
 * tag so FilterValuesAdapter can reuse them.
 */
package com.normevo.store675.activities;

import android.widget.CheckBox;
import android.widget.TextView;

class FilterValueViewHolder {
    final FilterValuesAdapter adapter;
    TextView textView;
    CheckBox checkBox;

    FilterValueViewHolder(FilterValuesAdapter adapter) {
        this.adapter = adapter;
    }
}
