/*
 * Holds references to three text views of a CategoryAdapter row, along with that adapter.
 */
package com.normevo.store675.activities;

import android.widget.TextView;

class ItemViewHolder {
    final CategoryAdapter adapter;
    TextView countView;
    TextView nameView;
    TextView shadowView;


    ItemViewHolder(CategoryAdapter adapter) {
        this.adapter = adapter;
    }
}
