/*
 * Handles taps on a subcategory row in the search screen's category list. It looks up the tapped
 * CategoryModel under its group in the activity's categories, then branches on its type string. A
 * category opens ProductActivity with its id, title and model. A product opens
 * ProductDetailsActivity with a product built by featureFactory. A webview opens
 * MainActivityContainer with a JSON config that holds the URL. Analytics failures are swallowed,
 * other failures go to ErrorReportTask, and the click is never reported as consumed.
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

class CategoryChildClickListener implements ExpandableListView.OnChildClickListener {

	final SearchProductActivity activity;
	
	CategoryChildClickListener(SearchProductActivity activity) {
		this.activity = activity;
	}

	// interface method on item clicked
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		try {

			// Only groups with a non-empty subcategory list are handled. For any other group the
			// tap does nothing here.
			if (activity.categories
					.get(groupPosition)
						.getSubCategories() != null
						&& (activity.categories
								.get(groupPosition)
								.getSubCategories().size() > 0)) {

				// childPosition indexes the subcategory list of the group at groupPosition.
				CategoryModel category = activity.categories
						.get(groupPosition).getSubCategories().get(
						childPosition);

				if (category != null) {

					// Types are compared ignoring case against the category, product and webview
					// resource strings, and a type that matches none of them does nothing. A null
					// type throws here and is reported by the outer catch.
					if (category.getType().equalsIgnoreCase(
							activity.getString(R.string.category))) {

						try {
							// The analytics label has the form cId_<parentId>_sId_<id>, so parent
							// 12 and child 34 give cId_12_sId_34. A failure here is ignored so
							// that navigation still happens.
							activity.helper
									.trackEvent(activity
											.getString(R.string.category_productlist),
											activity.getString(R.string.action_subcategory_click),
											"cId_" + category.getParentId() + "_sId_"
													+ category.getId(), 1L);
						} catch (Exception e) {

						}

						Intent intent = new Intent(activity,
								ProductActivity.class);
						intent.putExtra("ID", category.getId());
						intent.putExtra(activity.getString(R.string.title),
								category.getTitle());
						// The title goes only in its own extra. The model is sent with an empty
						// title, which is put back once the intent has gone.
						category.setTitle("");
						intent.putExtra(activity.getString(R.string.categorymodel),
								category);
						activity.startActivity(intent);
						category.setTitle(intent.getStringExtra(activity.getString(R.string.title)));
						activity.overridePendingTransition(
								R.anim.shopify_right_in, R.anim.shopify_left_out);

					} else if (category.getType().equalsIgnoreCase(
							activity.getString(R.string.product))) {

						try {

							Intent productDetailsIntent = new Intent(
									activity, ProductDetailsActivity.class);
							productDetailsIntent.putExtra(
									"TAG",
									activity.featureFactory
											.toProduct(category));
							// An ID of 0 is sent with the product object. The category branch
							// sends the real category id instead.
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

							// A URL that is empty or the literal text "null", in any case, is
							// skipped with no message.
							if (!(TextUtils.isEmpty(category.getUrl()))
									&& !((category.getUrl())
											.equalsIgnoreCase("null"))) {

								JSONObject mainConfig;

								mainConfig = new JSONObject();
								if (!TextUtils.isEmpty(category.getTitle())) {
									mainConfig.put("feature_name",
											category.getTitle());
								} else {
									// An empty title becomes a single space, so feature_name is
									// still put.
									mainConfig.put("feature_name", " ");
								}
								// Container id is sent as the string "4". The cart listener sends
								// "2".
								mainConfig.put("container_id", "4");
								mainConfig
										.put("app_details",
												activity.featureFactory.buildAppInfoJson());

								JSONObject elementsJSON = new JSONObject();
								elementsJSON.put("webview_url", category.getUrl());
								mainConfig.put("elements_json", elementsJSON);

								Intent webViewIntent = new Intent(activity,
										MainActivityContainer.class);
								webViewIntent.putExtra("feature_details",
										mainConfig.toString());
								activity.startActivity(webViewIntent);

							}

						} catch (Exception e) {
							new ErrorReportTask(activity, e,
									activity.getResources().getString(R.string.app_id), activity
											.getResources().getString(R.string.api_key), getClass()
											.getSimpleName()).execute();
						}
					}

				} else {

					// Reached only when the subcategory entry itself is null.
					activity.showMessage("No Products Avail For this Category");
				}
			}
		} catch (Exception e) {
			new ErrorReportTask(activity, e, activity.getResources()
					.getString(R.string.app_id), activity.getResources()
					.getString(R.string.api_key), activity.getClass()
					.getSimpleName()).execute();
		}

		// Every path returns false, including after navigation, so the click is left unconsumed.
		return false;
	}

}
