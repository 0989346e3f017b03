/*
 * Runs on every redraw of the group list and copies the last chosen group into the highlighted-row
 * index and the shown-group index. This keeps the two indexes matching the choice.
 */
package com.normevo.store675.activities;

import android.database.DataSetObserver;

/**
 * Keeps the highlighted row and the group whose values are shown in step with the group chosen
 * last, each time the group list is redrawn.
 */
class FilterSelectionObserver extends DataSetObserver {
    final FilterActivity2 activity;

    FilterSelectionObserver(FilterActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        // selectedCategory is the source of truth; the other two indexes are overwritten on every
        // redraw.
        activity.selectedPosition = activity.selectedCategory;
        activity.currentCategory = activity.selectedCategory;
    }
}
