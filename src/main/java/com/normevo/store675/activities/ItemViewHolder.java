package com.normevo.store675.activities;

import android.widget.TextView;

/**
 * Keeps the three text views of one CategoryAdapter row so recycled rows skip lookups.
 */
class ItemViewHolder {
    final CategoryAdapter outer;
    TextView labelView;
    TextView valueView;
    TextView detailView;


    ItemViewHolder(CategoryAdapter adapter) {
        this.outer = adapter;
    }
}
