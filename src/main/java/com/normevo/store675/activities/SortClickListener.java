package com.normevo.store675.activities;

import android.view.View;

/**
 * Opens the sort dialog of the product list.
 */
class SortClickListener implements View.OnClickListener {
    final ProductActivity activity;

    SortClickListener(ProductActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.showSortDialog();
    }
}
