/*
 * Drives endless loading for ProductActivity's product list. On every scroll it checks whether the
 * last visible item is within three of the end, and if so asks the activity to load more unless a
 * load is running or productsEnd is set. While offline it shows an end-of-list error and one
 * toast, which is shown again only after the user scrolls back away from the end.
 */
package com.normevo.store675.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.normevo.store675.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

class ProductScrollListener extends RecyclerView.OnScrollListener {
    final ProductActivity activity;


    ProductScrollListener(ProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    /**
     * Example: with 20 products and findLastVisibleItemPosition() returning 16, the value is 19 < 20 and nothing loads; at
     * 17 it is 20 and a load may start.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Start loading the next page a few items before the end of the list.
        int lastVisibleItem = this.activity.isGridView ? this.activity.gridLayoutManager.findLastVisibleItemPosition() + 3 : this.activity.singleColumnLayoutManager.findLastVisibleItemPosition() + 3;
        // Away from the end, internetErrorShown is reset so a later offline hit at the end shows
        // the toast again.
        if (lastVisibleItem < this.activity.productList.size()) {
            this.activity.internetErrorShown = false;
            this.activity.loadMoreProgress.setVisibility(View.GONE);
            return;
        }
        try {
            // isLoading keeps repeated scroll events from starting a second request while one is
            // running, and productsEnd stops requests once it is true.
            if (!this.activity.isLoading) {
                if (!this.activity.productsEnd) {
                    // Any earlier end-of-list message is cleared before a new attempt.
                    if (this.activity.endOfListView.getVisibility() == View.VISIBLE) {
                        this.activity.endOfListView.setVisibility(View.GONE);
                    }
                    if (this.activity.networkHelper.isConnected()) {
                        this.activity.loadMoreProgress.setVisibility(View.VISIBLE);
                        if (this.activity.endOfListView.getVisibility() == View.VISIBLE) {
                            this.activity.endOfListView.setVisibility(View.GONE);
                        }
                        this.activity.loadProducts();
                        return;
                    }
                    this.activity.loadMoreProgress.setVisibility(View.GONE);
                    // Offline at the end: the same footer view is reused to show the error text.
                    this.activity.endOfListView.setText(R.string.popular_product_end_error);
                    this.activity.endOfListView.setVisibility(View.VISIBLE);
                    if (!this.activity.internetErrorShown) {
                        this.activity.showToast(this.activity.getString(R.string.check_internet));
                        this.activity.internetErrorShown = true;
                    }
                }
            }
        } catch (Exception e) {
            // Errors are printed and reported so scrolling never crashes the list.
            e.printStackTrace();
            new ErrorReportTask(this.activity, e, this.activity.getResources().getString(R.string.app_id), this.activity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
        }
    }
}
