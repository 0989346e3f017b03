/*
 * Gives header and footer positions every column of the fragment's grid and each other position
 * one column; with the two-column grid HomeFragment builds, that is 2 spans versus 1.
 */
package com.normevo.store675.home;

import android.support.v7.widget.GridLayoutManager;

class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final HomeFragment fragment;

    GridSpanSizeLookup(HomeFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int pos) {
        return (fragment.productsAdapter.isHeaderPosition(pos) || fragment.productsAdapter.isFooterPosition(pos))
                ? fragment.gridLayoutManager.getSpanCount() : 1;
    }


}
