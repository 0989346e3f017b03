/*
 * Drives paging of the search results. On every scroll it checks whether the last visible row is
 * near the end of activity.products. If more pages exist and no search is running, it asks the
 * activity for the next page; when offline, it shows the end footer with an error and a one-time
 * message. All the state lives on SearchProductActivity: productsEnd, isSearchInProgress,
 * offlineToastShown and the footer views.
 */
package com.normevo.store675.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.normevo.store675.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Scroll listener for the product grid/list
 */
 class SearchProductScrollListener extends RecyclerView.OnScrollListener {

    final SearchProductActivity activity;

    SearchProductScrollListener(SearchProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only the default handling; paging is decided in onScrolled alone.
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // With an empty list, findLastVisibleItemPosition gives -1 and -1 + 3 >= 0 still holds, so
        // a page is requested even when nothing is shown.
        super.onScrolled(recyclerView, dx, dy);
        // Paging starts once findLastVisibleItemPosition() comes within 3 of the product count; with 20 products, from 17
        // on.
        if ((activity.gridLayoutManager.findLastVisibleItemPosition() + 3 >= activity.products.size())) {
            try {
                // Prevents a second request while one is running, or after the last page.
                if (!activity.productsEnd && !activity.isSearchInProgress) {
                    // An end message left from an earlier attempt is hidden before a new one
                    // starts.
                    if (activity.footerEndTextView.getVisibility() == View.VISIBLE) {
                        activity.footerEndTextView.setVisibility(View.GONE);
                    }

                    if (activity.networkHelper.isNetworkAvailable()) {
                        // The footer spinner is shown before the request, so loading is visible at
                        // the bottom of the grid.
                        activity.footerProgressBar.setVisibility(View.VISIBLE);
                        if (activity.footerEndTextView.getVisibility() == View.VISIBLE) {
                            activity.footerEndTextView.setVisibility(View.GONE);
                        }
                        activity.requestSearchResults();
                    } else {
                        // The text is set only while the footer is hidden, so repeated scroll
                        // events do not reset it.
                        if (activity.footerEndTextView.getVisibility() == View.GONE) {
                            activity.footerEndTextView.setText(R.string.popular_product_end_error);
                            activity.footerEndTextView.setVisibility(View.VISIBLE);
                        }
                        // offlineToastShown limits the offline toast to once per approach to the end; the
                        // else branch re-arms it.
                        if (!activity.offlineToastShown) {
                            activity.showMessage(activity.getString(R.string.check_internet));
                            // The spinner is hidden only together with the first offline message;
                            // later scrolls leave the footer as it is.
                            activity.footerProgressBar.setVisibility(View.GONE);
                            activity.offlineToastShown = true;
                        }
                    }
                }
            } catch (Exception ex) {
                // Errors are reported, not rethrown, so a scroll callback never crashes the
                // screen.
                new ErrorReportTask(activity, ex, activity.getResources().getString(R.string.app_id), activity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
            }
        } else {
            // Scrolling away from the end hides the footer spinner and allows the offline message
            // again.
            activity.offlineToastShown = false;
            activity.footerProgressBar.setVisibility(View.GONE);
        }
    }
}
