/*
 * Routes delivered messages by their what code to SearchProductActivity. Codes 7, 10, 34, 39 and
 * 40 go to the matching handle methods, and unknown codes go to Handler's default. Codes 39 and 40
 * are the same numbers SearchListScrollListener passes to sendRequest. Only case 4 catches
 * exceptions here, and it reports them under the activity's class name rather than this handler's.
 */
package com.normevo.store675.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.normevo.store675.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

@SuppressLint("HandlerLeak")
 class SearchProductHandler extends Handler {

    final SearchProductActivity activity;

    SearchProductHandler(SearchProductActivity activity) {
        this.activity = activity;
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                try {
                    // When REQUEST_STATUS is true, categories are loaded at once; a missing key
                    // reads as false and takes the else branch.
                    if (msg.getData().getBoolean("REQUEST_STATUS")) {
                        activity.loadCategories();

                    } else {
                        if (activity.paginationEnabled) {
                            activity.progressBar.setVisibility(View.VISIBLE);
                            // Falls back to requesting the next collections page (39) only when pagination
                            // is enabled; otherwise the spinner is simply hidden.
                            activity.sendRequest(39, null);
                        } else {
                            activity.progressBar.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    new ErrorReportTask(activity,
                            e, activity.getResources().getString(R.string.app_id), activity.getResources().getString(R.string.api_key), activity.getClass().getSimpleName()).execute();
                }
                break;
            case 7:
                activity.handleSearchResponse(msg);
                break;
            case 10:
                activity.handleItemUpdate(msg);
                break;
            case 34:
                activity.handlePaginationResponse(msg);
                break;
            case 39:
                activity.handleProductsResponse(msg);
                break;
            case 40:
                activity.handleCategoriesResponse(msg);
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
