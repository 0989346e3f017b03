/*
 * Builds a small JSON feature description that names the favourites title and container "5". It
 * passes that as the string extra "feature_details" to MainActivityContainer, then slides the new
 * screen in from the right. A JSON or launch failure is caught and sent as an error report.
 */
package com.normevo.store675.home;

import android.content.Intent;
import android.view.View;

import com.normevo.store675.R;
import com.normevo.store675.activities.MainActivityContainer;

import org.json.JSONObject;

import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * The favourites row under the cart opens the favourites list in the feature container
 * (container 5, the profile page without its tabs).
 */
class FavoriteClickListener implements View.OnClickListener {
    final CartPageFragment fragment;

    FavoriteClickListener(CartPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            JSONObject featureJson = new JSONObject();
            featureJson.put("feature_name", fragment.getString(R.string.favourites_title));
            // The container id is stored as the string "5", not as a number, so the JSON reads
            // "container_id":"5".
            featureJson.put("container_id", "5");
            Intent intent = new Intent(fragment.getActivity(), MainActivityContainer.class);
            intent.putExtra("feature_details", featureJson.toString());
            fragment.startActivity(intent);
            fragment.getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
        } catch (Exception e) {
            new ErrorReportTask(fragment.context, e, fragment.getResources().getString(R.string.app_id),
                    fragment.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
