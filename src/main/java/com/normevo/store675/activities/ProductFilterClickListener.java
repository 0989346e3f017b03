/*
 * Opens the filter screen FilterActivity2 for ProductActivity with the activity's current filter
 * values, started for a result with request code 100. The click is ignored while there are no
 * filter values, or while no page has been received and the product list is still empty.
 */
package com.normevo.store675.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store675.R;

import java.util.ArrayList;

import plobalapps.android.baselib.utils.ErrorReportTask;
import plobalapps.android.baselib.utils.Logger;

class ProductFilterClickListener implements View.OnClickListener {
    final ProductActivity activity;


    ProductFilterClickListener(ProductActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        try {
            // filterValues is created when missing, so the checks below never see null.
            if (this.activity.filterValues == null) {
                this.activity.filterValues = new ArrayList();
            }
            try {
                // Example: with three filter values but pageReceived false and an empty product
                // list, the click only logs and returns.
                if (this.activity.filterValues.size() <= 0 || (!this.activity.pageReceived && this.activity.productList.size() <= 0)) {
                    Logger.log("plpdebug", "Filter CLick Ignored As Product List Not Received");
                    return;
                }
                Intent intent = new Intent(view.getContext(), FilterActivity2.class);
                // The list is passed under a key read from string resources, so the filter screen
                // has to read it with the same key.
                intent.putExtra(this.activity.getString(R.string.list), this.activity.filterValues);
                // Request code 100 is what the returned result will carry back to the activity.
                this.activity.startActivityForResult(intent, 100);
                this.activity.overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
            } catch (Exception e) {
                new ErrorReportTask(this.activity, e, this.activity.getResources().getString(R.string.app_id), this.activity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
            }
        } catch (Exception e) {
            new ErrorReportTask(this.activity, e, this.activity.getResources().getString(R.string.app_id), this.activity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
        }
    }
}
