/*
 * Requests more data when a ListView is scrolled near its end, but only while dataManager reports
 * more data and pagination is enabled. Products are requested first (code 39) until dataManager
 * says they are loaded, and then categories (code 40). isLoading is set before either request, so
 * further scroll events send nothing while it stays true, and the load-more spinner is shown.
 */
package com.normevo.store675.activities;

import android.view.View;
import android.widget.AbsListView;

import com.normevo.store675.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Scroll listener for the ListView that requests the next page
 */
 class SearchListScrollListener implements AbsListView.OnScrollListener {

    final SearchProductActivity activity;

    SearchListScrollListener(SearchProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!activity.dataManager.hasMoreData() || !activity.paginationEnabled) {
            return;
        }
        // The check uses categories.size() rather than totalItemCount. For example, first 10 +
        // visible 8 + 3 = 21, which reaches a list of 20 and starts a load.
        if (firstVisibleItem + visibleItemCount + 3 >= activity.categories.size()) {
            try {
                if (!activity.isLoading && !activity.dataManager.areProductsLoaded()) {
                    activity.isLoading = true;
                    activity.loadMoreProgressBar.setVisibility(View.VISIBLE);
                    activity.sendRequest(39, null);
                } else if (!activity.isLoading && !activity.dataManager.areCategoriesLoaded()) {
                    activity.isLoading = true;
                    activity.loadMoreProgressBar.setVisibility(View.VISIBLE);
                    activity.sendRequest(40, null);
                }
            } catch (Exception e) {
                new ErrorReportTask(activity,
                        e, activity.getResources().getString(R.string.app_id), activity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
            }
        }
    }
}
