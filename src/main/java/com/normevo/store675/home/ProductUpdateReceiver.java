/*
 * Rebinds the categories fragment's adapter when a broadcast reports new data of a matching type.
 */
package com.normevo.store675.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.normevo.store675.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

public class ProductUpdateReceiver extends BroadcastReceiver {

    final CategoriesFragment fragment;

    public ProductUpdateReceiver(CategoriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");

        try {
            // Category and smart collection broadcasts always rebind. Custom collection ones
            // rebind only when the size extra is exactly 50, so a size of 49, or a missing extra
            // (default 0), is ignored. A missing type extra throws into the catch and is reported.
            if (type.equalsIgnoreCase(fragment.getString(R.string.category))) {
                fragment.bindAdapter();
            } else if (type.equalsIgnoreCase(fragment.getString(R.string.custom_collection))) {
                if (intent.getIntExtra("size", 0) == 50)
                    fragment.bindAdapter();
            } else if (type.equalsIgnoreCase(fragment.getString(R.string.smart_collection))) {
                fragment.bindAdapter();
            }

        } catch (Exception e) {
            new ErrorReportTask(fragment.activity, e, fragment.getResources().getString(
                    R.string.app_id), fragment.getResources().getString(
                    R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

}
