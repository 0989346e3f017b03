/*
 * Opens the target of the categories screen's banner when it is tapped. The type of the fragment's
 * bannerData, compared case-insensitively with resource strings, chooses ProductActivity for a
 * category, ProductDetailsActivity for a product, or MainActivityContainer for a webview entry.
 * Any other type does nothing. Failures inside the product and webview branches are reported
 * through ErrorReportTask, and an outer catch reports the rest.
 */
package com.normevo.store675.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.normevo.store675.R;
import com.normevo.store675.activities.MainActivityContainer;
import com.normevo.store675.activities.ProductActivity;
import com.normevo.store675.activities.ProductDetailsActivity;

import org.json.JSONObject;

import plobalapps.android.baselib.models.CategoryModel;
import plobalapps.android.baselib.utils.ErrorReportTask;

class ItemClickListener implements View.OnClickListener {

    final CategoriesFragment fragment;

    ItemClickListener(CategoriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {

            // bannerData must be set before a click; a null banner or type throws into the outer
            // catch.
            if (fragment.bannerData.getType().equalsIgnoreCase(fragment.getString(R.string.category))) {
                CategoryModel categoryModel = fragment.bannerData.getCategory();
                // Built from the clicked view's context, while the other branches use the
                // fragment's activity.
                Intent intent = new Intent(v.getContext(), ProductActivity.class);
                intent.putExtra("ID", fragment.bannerData.getId());
                intent.putExtra(fragment.getString(R.string.title), fragment.bannerData.getTitle());
                // The category model is attached only when the banner has one, while ID and title
                // are always sent.
                if (categoryModel != null) {
                    intent.putExtra(fragment.getString(R.string.categorymodel), categoryModel);
                }
                fragment.startActivity(intent);
            } else if (fragment.bannerData.getType().equalsIgnoreCase(fragment.getString(R.string.product))) {
                {
                    try {
                        Intent intent = new Intent(fragment.activity, ProductDetailsActivity.class);
                        // Converts the banner into a product for the details screen, with ID fixed
                        // at 0 as in the category list's product branch.
                        intent.putExtra("TAG", fragment.appStore.toProduct(fragment.bannerData));
                        intent.putExtra("ID", 0);
                        fragment.startActivity(intent);
                    } catch (Exception e) {
                        new ErrorReportTask(fragment.activity, e, fragment.getResources().getString(
                                R.string.app_id), fragment.getResources().getString(
                                R.string.api_key), getClass().getSimpleName()).execute();

                    }
                }
            } else if (fragment.bannerData.getType().equalsIgnoreCase(fragment.getString(R.string.webview))) {
                try {
                    // Only an empty URL is rejected here. The title is written as it is, without
                    // the single-space fallback used for category children.
                    if (!TextUtils.isEmpty(fragment.bannerData.getUrl())) {
                        JSONObject featureDetails = new JSONObject();
                        featureDetails.put("feature_name", fragment.bannerData.getTitle());

                        // Uses the same feature_details layout as category children: container_id
                        // "4", the app details, and the URL under elements_json.webview_url.
                        featureDetails.put("container_id", "4");
                        featureDetails.put("app_details", fragment.appStore.buildAppInfoJson());

                        JSONObject element = new JSONObject();
                        element.put("webview_url", fragment.bannerData.getUrl());
                        featureDetails.put("elements_json", element);

                        Intent intent = new Intent(fragment.activity, MainActivityContainer.class);
                        intent.putExtra("feature_details", featureDetails.toString());
                        fragment.startActivity(intent);
                    }
                } catch (Exception e) {
                    new ErrorReportTask(fragment.getActivity(), e, fragment.getResources().getString(
                            R.string.app_id), fragment.getResources().getString(
                            R.string.api_key), getClass().getSimpleName()).execute();

                }
            }
        } catch (Exception e) {
            new ErrorReportTask(fragment.getActivity(), e, fragment.getResources().getString(
                    R.string.app_id), fragment.getResources().getString(
                    R.string.api_key), getClass().getSimpleName()).execute();

        }
    }
}
