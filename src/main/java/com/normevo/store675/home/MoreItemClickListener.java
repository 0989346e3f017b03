/*
 * Opens MainActivityContainer for one row of the More page lists. It passes as feature_details a
 * JSON string with the clicked view's tag as feature_name, the literal container id 3, and the
 * row's own JSON object under elements_json. Any exception while building or starting is handed to
 * ErrorReportTask.
 */
package com.normevo.store675.home;

import android.content.Intent;
import android.view.View;

import com.normevo.store675.R;
import com.normevo.store675.activities.MainActivityContainer;

import org.json.JSONObject;

import plobalapps.android.baselib.utils.ErrorReportTask;

class MoreItemClickListener implements View.OnClickListener {
    final MoreFragment fragment;
    final JSONObject item;

    MoreItemClickListener(MoreFragment fragment, JSONObject item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        try {
            JSONObject featureDetails = new JSONObject();
            // populateList sets the tag to the item's raw title, or to an empty string when the
            // item has none.
            featureDetails.put("feature_name", view.getTag());
            featureDetails.put("container_id", "3");
            featureDetails.put("elements_json", item);
            Intent intent = new Intent(fragment.getActivity().getApplicationContext(), MainActivityContainer.class);
            intent.putExtra("feature_details", featureDetails.toString());
            fragment.getActivity().startActivity(intent);
            fragment.getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
        } catch (Exception e) {
            new ErrorReportTask(fragment.getActivity(), e, fragment.getResources().getString(R.string.app_id), fragment.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
        }
    }
}
