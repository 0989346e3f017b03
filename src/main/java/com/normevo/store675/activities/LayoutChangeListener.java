/*
 * Calls back into the product details screen after every layout pass of the view it is attached
 * to. The activity then recomputes whether its bottom add-to-cart bar should show.
 */
package com.normevo.store675.activities;

import android.view.View;

/**
 * Shows or hides the bottom add-to-cart bar whenever the add-to-cart row is laid out again.
 */
class LayoutChangeListener implements View.OnLayoutChangeListener {
    final ProductDetailsActivity activity;

    LayoutChangeListener(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The new and old bounds are ignored; the activity decides from its own state.
        activity.updateBottomBarVisibility();
    }
}
