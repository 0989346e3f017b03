/*
 * Handles the keyboard's search action on the search field. If products are already loaded, it
 * redraws them through showProductList in the current grid or list mode, then hides the soft
 * keyboard. It returns true only for IME_ACTION_SEARCH, so any other action falls through to the
 * default handling.
 */
package com.normevo.store675.activities;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * EditorActionListener for Search Activity
 */
 class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final SearchProductActivity activity;

    SearchEditorActionListener(SearchProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (activity.products != null && activity.products.size() > 0) {
                activity.showProductList(activity.products, activity.isGridView);
            }
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.searchEditText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            handled = true;
        }
        return handled;
    }
}
