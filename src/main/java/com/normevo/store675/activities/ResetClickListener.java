/*
 * Click handler that hands every click to the owning FilterActivity2's resetFilters, ignoring
 * which view was clicked.
 */
package com.normevo.store675.activities;

import android.view.View;

class ResetClickListener implements android.view.View.OnClickListener {

    final FilterActivity2 activity;

    ResetClickListener(FilterActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
            activity.resetFilters();
    }
}
