package com.normevo.store675.home;

import android.support.v7.widget.cq;

/**
 * Header and footer positions span every column; each product takes one cell.
 */
class GridSpanSizeLookup extends cq {

    final HomeFragment fragment;

    GridSpanSizeLookup(HomeFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public int a(int pos) {
        return (fragment.productsAdapter.isHeaderPosition(pos) || fragment.productsAdapter.isFooterPosition(pos))
                ? fragment.gridLayoutManager.b() : 1;
    }


}
