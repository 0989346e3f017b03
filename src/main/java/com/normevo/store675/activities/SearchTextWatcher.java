/*
 * Switches the search screen between its typing and idle states as the search text changes. Any
 * non-empty text clears products, shows the close icon and a "Searching result for" title, and
 * debounces the search. The pending searchRunnable is removed and posted again 600 ms later, so
 * typing "shoe" quickly runs one search 600 ms after the last key. Empty text shows the category
 * prompt and the categories list through showCategoriesIfCached instead. Both branches hide
 * productRecyclerView.
 */
package com.normevo.store675.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.normevo.store675.R;

/**
 * TextWatcher for search text
 */
 class SearchTextWatcher implements TextWatcher {

    final SearchProductActivity activity;

    SearchTextWatcher(SearchProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // With productAdapter null, SearchProductSpanSizeLookup gives every cell one span until a new
        // adapter is set.
        activity.productAdapter = null;
        if (activity.categoriesListView.getVisibility() == View.VISIBLE) {
            activity.categoriesListView.setVisibility(View.GONE);
        }
        // count covers the characters just inserted, while s.length() covers the whole text, so
        // deleting down to non-empty text still schedules a search.
        if (count > 0 || s.length() > 0) {
            activity.products.clear();
            activity.closeIconImageView.setVisibility(View.VISIBLE);
            activity.searchIconImageView.setVisibility(View.GONE);
            ((TextView) activity.findViewById(R.id.search_top_title_TextView)).setText("Searching result for \"" + activity.searchEditText.getText().toString().trim() + "\"");
            activity.handler.removeCallbacks(activity.searchRunnable);
            activity.progressBar.setVisibility(View.VISIBLE);
            // currentTag goes back to "0" before each scheduled search.
            activity.currentTag = "0";
            activity.handler.postDelayed(activity.searchRunnable, 600);
            activity.productRecyclerView.setVisibility(View.GONE);
            activity.categoriesListView.setVisibility(View.GONE);
        } else {
            if (activity.progressBar.getVisibility() == View.VISIBLE) {
                activity.progressBar.setVisibility(View.GONE);
            }
            activity.closeIconImageView.setVisibility(View.GONE);
            activity.searchIconImageView.setVisibility(View.VISIBLE);
            ((TextView) activity.findViewById(R.id.search_top_title_TextView)).setText(activity.getResources().getString(R.string.select_from_category));
            // Called before the categories list is made visible again.
            activity.showCategoriesIfCached();
            activity.productRecyclerView.setVisibility(View.GONE);
            activity.categoriesListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
