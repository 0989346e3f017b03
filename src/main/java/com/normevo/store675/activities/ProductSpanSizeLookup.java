/*
 * Tells ProductActivity's grid how many columns each item spans, by asking the product adapter
 * whether a position is its footer.
 */
package com.normevo.store675.activities;

import android.support.v7.widget.GridLayoutManager;

/**
 * Full-span items take gridLayoutManager.getSpanCount() spans; every other item takes one.
 */
class ProductSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final ProductActivity activity;


    ProductSpanSizeLookup(ProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        // Example: with a span count of 2, the footer returns 2 and fills a whole row, while each
        // product returns 1 and takes one of the two columns.
        return this.activity.productAdapter.isFooterPosition(position) ? this.activity.gridLayoutManager.getSpanCount() : 1;
    }
}
