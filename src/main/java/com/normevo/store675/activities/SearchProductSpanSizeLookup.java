/*
 * Tells the grid how many columns each adapter position takes, so the footer spans the full row
 * while product cells take one column each. It reads productAdapter and gridLayoutManager from the
 * activity on every call.
 */
package com.normevo.store675.activities;

import android.support.v7.widget.GridLayoutManager;

/**
 * Span Size Lookup for the product grid
 */
 class SearchProductSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final SearchProductActivity activity;

    SearchProductSpanSizeLookup(SearchProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        // Footer takes gridLayoutManager.getSpanCount() spans; products, and every cell while productAdapter
        // is null, take one.
        return activity.productAdapter != null && activity.productAdapter.isFooterPosition(position) ? activity.gridLayoutManager.getSpanCount() : 1;
    }
}
