/*
 * Reacts to a broadcast carrying a "type" string extra by calling setupCategoryList on the
 * SearchProductActivity it was built with. The category and smart collection types always trigger
 * the rebuild, while the custom collection type does so only when the "size" extra is exactly 50.
 * Any exception is caught and passed to an ErrorReportTask, including the NullPointerException
 * thrown when the "type" extra is missing.
 */
package com.normevo.store675.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.normevo.store675.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Broadcast receiver that rebuilds the category list when collections are updated.
 */
public class CollectionUpdateReceiver extends BroadcastReceiver {

    final SearchProductActivity activity;

    public CollectionUpdateReceiver(SearchProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String collectionType = intent.getStringExtra("type");
        try {
            if (collectionType.equalsIgnoreCase(activity.getString(R.string.category))) {
                activity.setupCategoryList();
            } else if (collectionType.equalsIgnoreCase(activity.getString(R.string.custom_collection))) {
                // A missing size extra reads as 0, so it never triggers a rebuild.
                int size = intent.getIntExtra("size", 0);
                if (size == 50) {
                    activity.setupCategoryList();
                }
            } else if (collectionType.equalsIgnoreCase(activity.getString(R.string.smart_collection))) {
                activity.setupCategoryList();
            }
        } catch (Exception ex) {
            new ErrorReportTask(activity, ex, activity.getResources().getString(R.string.app_id), activity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
