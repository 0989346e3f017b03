/*
 * Handles taps on a top-level row of the search screen's category list. A row with subcategories
 * toggles between expanded and collapsed, logs an analytics event only when it expands, and
 * consumes the tap. A row without subcategories is a leaf: like the child listener, it opens a
 * product list, a product page or a webview container according to its type. Analytics errors are
 * printed, and other errors go to ErrorReportTask.
 */
package com.normevo.store675.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.normevo.store675.R;

import org.json.JSONObject;

import plobalapps.android.baselib.models.CategoryModel;
import plobalapps.android.baselib.utils.ErrorReportTask;

class CategoryGroupClickListener implements ExpandableListView.OnGroupClickListener {

	final SearchProductActivity activity;
	
	CategoryGroupClickListener(SearchProductActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		try {
			// groupPosition indexes activity.categories directly. A null entry is skipped, and the
			// method then returns false.
			CategoryModel category = activity.categories
					.get(groupPosition);

			if (category != null) {
				if ((category.getSubCategories() != null)
						&& (category.getSubCategories().size() > 0)) {

					// The group is toggled by hand here. Returning true below stops the list from
					// also toggling the group on its own.
					if (parent.isGroupExpanded(groupPosition)) {
						parent.collapseGroup(groupPosition);
					} else {
						parent.expandGroup(groupPosition);

						// The category-click event fires only on expand and uses the category id
						// as its label. A failure is printed and then ignored.
						try {
							activity.helper
									.trackEvent(activity
											.getString(R.string.category_productlist),
											activity.getString(R.string.action_category_click),
											category.getId(), 1L);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					return true;

				} else {
					// Leaf row. A null type throws here and is reported by the outer catch, and an
					// unmatched type does nothing.
					if (category.getType().equalsIgnoreCase(
							activity.getString(R.string.category))) {
						try {
							// The event is logged before navigation, so a failure here does not
							// stop the intent from starting.
							activity.helper
									.trackEvent(activity
											.getString(R.string.category_productlist),
											activity.getString(R.string.action_category_click),
											category.getId(), 1L);
						} catch (Exception e) {
							e.printStackTrace();
						}

						Intent productListIntent = new Intent(
								activity, ProductActivity.class);
						productListIntent.putExtra("ID",
								category.getId());
						productListIntent.putExtra(
								activity.getString(R.string.title),
								category.getTitle());
						// The title travels only in its own extra. The model is sent with an empty
						// title, which is put back once the intent has gone.
						category.setTitle("");
						productListIntent
								.putExtra(activity.getString(R.string.categorymodel),
										category);
						activity.startActivity(productListIntent);
						category.setTitle(productListIntent.getStringExtra(activity.getString(R.string.title)));
						activity.overridePendingTransition(
								R.anim.shopify_right_in, R.anim.shopify_left_out);

					} else if (category.getType().equalsIgnoreCase(
							activity.getString(R.string.product))) {

						try {

							Intent productDetailsIntent = new Intent(
									activity, ProductDetailsActivity.class);
							productDetailsIntent.putExtra(
									"TAG",
									activity.featureFactory.toProduct(category));
							// ID 0 is sent together with the product that featureFactory builds,
							// which goes under TAG.
							productDetailsIntent.putExtra("ID", 0);
							activity.startActivity(productDetailsIntent);

						} catch (Exception e) {
							new ErrorReportTask(activity, e,
									activity.getResources().getString(R.string.app_id), activity
											.getResources().getString(R.string.api_key), getClass()
											.getSimpleName()).execute();
						}

					} else if (category.getType().equalsIgnoreCase(
							activity.getString(R.string.webview))) {
						try {

							// An empty URL, or the literal "null" in any case, leaves the tap with
							// no effect.
							if (!(TextUtils.isEmpty(category.getUrl()))
									&& !((category.getUrl())
											.equalsIgnoreCase("null"))) {

								JSONObject mainConfig;

								mainConfig = new JSONObject();
								if (!TextUtils.isEmpty(category.getTitle())) {
									mainConfig.put("feature_name",
											category.getTitle());
								} else {
									// A missing title becomes a single space, so feature_name is
									// present in both branches.
									mainConfig.put("feature_name", " ");
								}
								mainConfig.put("container_id", "4");
								mainConfig
										.put("app_details",
												activity.featureFactory.buildAppInfoJson());

								JSONObject elementsJSON = new JSONObject();
								elementsJSON.put("webview_url", category.getUrl());
								mainConfig.put("elements_json", elementsJSON);

								Intent webViewIntent = new Intent(activity,
										MainActivityContainer.class);
								webViewIntent.putExtra("feature_details", mainConfig.toString());
								activity.startActivity(webViewIntent);

							}

						} catch (Exception e) {
							new ErrorReportTask(activity, e,
									activity.getResources().getString(R.string.app_id), activity
											.getResources().getString(R.string.api_key), getClass()
											.getSimpleName()).execute();
						}
					}

				}
			}
		} catch (Exception e) {
			new ErrorReportTask(activity, e, activity.getResources()
					.getString(R.string.app_id), activity.getResources()
					.getString(R.string.api_key), activity.getClass()
					.getSimpleName()).execute();
		}

		// Leaf taps and failures return false, so the list's default handling still runs for them.
		// Only expandable groups return true.
		return false;
	}

}
