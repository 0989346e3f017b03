/*
 * Opens the shopping cart by starting MainActivityContainer with a JSON feature description
 * carrying the cart title as feature_name and container_id "2".
 */
package com.normevo.store675.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store675.R;

import org.json.JSONObject;

import plobalapps.android.baselib.utils.ErrorReportTask;

class ProductCartClickListener implements View.OnClickListener {
    final ProductActivity activity;


    ProductCartClickListener(ProductActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        try {
            JSONObject featureDetails = new JSONObject();
            featureDetails.put("feature_name", this.activity.getString(R.string.title_shopping_cart));
            featureDetails.put("container_id", "2");
            Intent intent = new Intent(this.activity.getApplicationContext(), MainActivityContainer.class);
            // The JSON travels as a string extra, so the receiving screen has to parse it back.
            intent.putExtra("feature_details", featureDetails.toString());
            this.activity.startActivity(intent);
            // The slide animation replaces the default transition and has to follow startActivity
            // to take effect.
            this.activity.overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
        } catch (Exception e) {
            // JSON or launch failures are reported instead of crashing the click.
            new ErrorReportTask(this.activity, e, this.activity.getResources().getString(R.string.app_id), this.activity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
        }
    }
}
