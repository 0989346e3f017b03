/*
 * Opens the screen for a tapped subcategory in the categories list. The child model is looked up
 * by group and child position in the fragment's categories. Its type, compared case-insensitively
 * with resource strings, picks the target: a category opens ProductActivity, a product opens
 * ProductDetailsActivity, and a webview entry opens MainActivityContainer with a feature_details
 * JSON string. Each branch reports its own failures through ErrorReportTask, and an outer catch
 * covers the lookup itself.
 */
package com.normevo.store675.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.normevo.store675.R;
import com.normevo.store675.activities.MainActivityContainer;
import com.normevo.store675.activities.ProductActivity;
import com.normevo.store675.activities.ProductDetailsActivity;

import org.json.JSONObject;

import plobalapps.android.baselib.models.CategoryModel;
import plobalapps.android.baselib.utils.ErrorReportTask;

class CategoryChildClickListener implements ExpandableListView.OnChildClickListener {

    final CategoriesFragment fragment;

    CategoryChildClickListener(CategoriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        try {
            // Groups with a null or empty child list are skipped, so a click there opens nothing.
            if (fragment.categories.get(groupPosition).getChildren() != null && fragment.categories.get(groupPosition).getChildren().size() > 0) {
                CategoryModel child = fragment.categories.get(groupPosition).getChildren().get(childPosition);

                if (child != null) {

                    // A type that matches none of the three strings does nothing.
                    if (child.getType().equalsIgnoreCase(fragment.getString(R.string.category))) {
                        try {
                            // The label joins the parent and child ids, e.g. parent 3 and child 12
                            // give "cId_3_sId_12". A tracking failure is only printed, so
                            // navigation still happens.
                            fragment.analytics.trackEvent(fragment.getString(R.string.category_productlist),
                                    fragment.getString(R.string.action_subcategory_click), "cId_" + child.getParentId() + "_sId_" + child.getId(), 1L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(fragment.activity, ProductActivity.class);
                        intent.putExtra("ID", child.getId());
                        // The title goes into its own extra before it is cleared, so the attached
                        // model carries an empty title. The entry held in the categories list gets
                        // its title back once the intent has gone.
                        intent.putExtra(fragment.getString(R.string.title), child.getTitle());
                        child.setTitle("");
                        intent.putExtra(fragment.getString(R.string.categorymodel), child);
                        fragment.activity.startActivity(intent);
                        // The model in the categories list is the same object that was cleared
                        // above, so its title is read back from the extra.
                        child.setTitle(intent.getStringExtra(fragment.getString(R.string.title)));
                        fragment.getActivity().overridePendingTransition(R.anim.shopify_right_in,
                                R.anim.shopify_left_out);
                    } else if (child.getType().equalsIgnoreCase(fragment.getString(R.string.product))) {
                        {
                            try {
                                Intent intent = new Intent(fragment.activity, ProductDetailsActivity.class);
                                // The details screen receives a product converted from the
                                // category model, and ID is always 0 here.
                                intent.putExtra(
                                        "TAG",
                                        fragment.appStore.toProduct(child));
                                intent.putExtra("ID", 0);
                                fragment.startActivity(intent);
                            } catch (Exception e) {
                                new ErrorReportTask(fragment.activity, e, fragment.getResources().getString(
                                        R.string.app_id), fragment.getResources().getString(
                                        R.string.api_key), getClass().getSimpleName()).execute();
                            }
                        }
                    } else if (child.getType().equalsIgnoreCase(fragment.getString(R.string.webview))) {
                        try {
                            // A URL that is empty or is the literal text "null" opens nothing.
                            if (!TextUtils.isEmpty(child.getUrl())
                                    && !child.getUrl().equalsIgnoreCase("null")) {
                                JSONObject featureDetails = new JSONObject();
                                // A blank title becomes a single space, so feature_name is always
                                // present.
                                if (!TextUtils.isEmpty(child.getTitle()))
                                    featureDetails
                                            .put("feature_name", child.getTitle());
                                else
                                    featureDetails.put("feature_name", " ");

                                // This object uses the same keys that CheckoutWebViewFragment
                                // reads from its arguments, with the URL under
                                // elements_json.webview_url.
                                featureDetails.put("container_id", "4");
                                featureDetails.put("app_details", fragment.appStore.buildAppInfoJson());

                                JSONObject element = new JSONObject();
                                element.put("webview_url", child.getUrl());
                                featureDetails.put("elements_json", element);

                                Intent intent = new Intent(fragment.activity, MainActivityContainer.class);
                                intent.putExtra("feature_details", featureDetails.toString());
                                fragment.startActivity(intent);
                            }
                        } catch (Exception e) {
                            new ErrorReportTask(fragment.getActivity(),
                                    e, fragment.getResources().getString(R.string.app_id),
                                    fragment.getResources().getString(R.string.api_key),
                                    getClass().getSimpleName()).execute();
                        }
                    }
                }
            }
        } catch (Exception e) {
            new ErrorReportTask(fragment.activity, e, fragment.getResources().getString(
                    R.string.app_id), fragment.getResources().getString(
                    R.string.api_key), getClass().getSimpleName()).execute();
        }

        // Every path reports the click as not handled.
        return false;
    }
}
