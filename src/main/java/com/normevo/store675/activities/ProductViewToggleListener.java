/*
 * Switches ProductActivity's product list between grid and single-column layout when the toggle
 * menu item is tapped, choosing by the item's title, then rebuilds the list and the options menu.
 */
package com.normevo.store675.activities;

import android.view.MenuItem;

class ProductViewToggleListener implements MenuItem.OnMenuItemClickListener {
    final ProductActivity activity;


    ProductViewToggleListener(ProductActivity activity) {
        this.activity = activity;
    }

    public boolean onMenuItemClick(MenuItem item) {
        // Any title other than grid_view, in any letter case, selects the single-column layout.
        if (item.getTitle().toString().equalsIgnoreCase("grid_view")) {
            this.activity.productRecyclerView.setLayoutManager(this.activity.gridLayoutManager);
            this.activity.isGridView = true;
            this.activity.setupProductList(true);
        } else {
            this.activity.productRecyclerView.setLayoutManager(this.activity.singleColumnLayoutManager);
            this.activity.isGridView = false;
            this.activity.setupProductList(true);
        }
        this.activity.invalidateOptionsMenu();
        // Returning false leaves the click unconsumed, so normal menu handling still runs.
        return false;
    }
}
