/*
 * Handles taps on home banners. It reads the banner's index from the tapped view's tag, looks it
 * up in the fragment's collections list, and picks a destination by comparing the banner type,
 * ignoring case, with string resources for category, sub-category, product and webview. Each
 * branch first sends a "banner-click" analytics event and then starts an activity: ProductActivity
 * with the id, title and category model, ProductDetailsActivity with a product built from the
 * banner, or MainActivityContainer with a JSON feature description. An index of -1 or a null list
 * shows a "not available" toast instead.
 */
package com.normevo.store675.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.normevo.store675.R;
import com.normevo.store675.activities.MainActivityContainer;
import com.normevo.store675.activities.ProductActivity;
import com.normevo.store675.activities.ProductDetailsActivity;

import org.json.JSONObject;

import plobalapps.android.baselib.model.BannerItem;
import plobalapps.android.baselib.utils.ErrorReportTask;

class BannerClickListener implements View.OnClickListener {
	final HomeFragment fragment;
	
	BannerClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}
	

	@Override
	public void onClick(View v) {
		// The tag must hold the banner's list index as text. A tag of -1 leads to the toast at the
		// end.
		int position = Integer.parseInt(v.getTag().toString());
		if (position != -1 && fragment.collections != null) {
			BannerItem banner = fragment.collections.get(position);
			String type = banner.getType();
			// A type that matches none of the four resources falls through every branch, so the
			// tap does nothing.
			if (type.equalsIgnoreCase(fragment.getString(R.string.category))) {
				// Any exception while building or sending the event is only printed, so the
				// navigation below still runs.
				try {
					fragment.analyticsTracker.sendEvent("banner-click", "category",
							fragment.collections.get(position).getLink(),
							Long.valueOf(fragment.collections.get(position).getId()).longValue());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(v.getContext(),
						ProductActivity.class);
				intent.putExtra("ID", fragment.collections.get(position).getId());
				intent.putExtra(fragment.getString(R.string.title),
						fragment.collections.get(position).getTitle());
				intent.putExtra(fragment.getString(R.string.categorymodel),
						banner.getCategoryModel());
				fragment.startActivity(intent);
				// This is called right after startActivity so that the new screen uses the
				// right-in and left-out animations.
				fragment.getActivity().overridePendingTransition(R.anim.shopify_right_in,
						R.anim.shopify_left_out);

			} else if (type
					.equalsIgnoreCase(fragment.getString(R.string.sub_categories))) {
				// This branch uses the same destination and extras as the category branch. Only
				// the event's action label differs.
				try {
					fragment.analyticsTracker.sendEvent("banner-click",
							fragment.getString(R.string.sub_categories),
							fragment.collections.get(position).getLink(),
							Long.valueOf(fragment.collections.get(position).getId()).longValue());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(v.getContext(),
						ProductActivity.class);
				intent.putExtra("ID",
						fragment.collections.get(position).getId());
				intent.putExtra(fragment.getString(R.string.title),
						fragment.collections.get(position).getTitle());
				intent.putExtra(fragment.getString(R.string.categorymodel),
						banner.getCategoryModel());
				fragment.startActivity(intent);
				fragment.getActivity().overridePendingTransition(R.anim.shopify_right_in,
						R.anim.shopify_left_out);

			} else if (type.equalsIgnoreCase(fragment.getString(R.string.product))) {
				try {
					fragment.analyticsTracker.sendEvent("banner-click", "Product Detail",
							fragment.collections.get(position).getLink(),
							Long.valueOf(fragment.collections.get(position).getId()).longValue());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If building the product or starting the screen fails, the error goes to
				// ErrorReportTask with the app id, API key and this class's name instead of
				// crashing.
				try {
					Intent intent = new Intent(fragment.context,
							ProductDetailsActivity.class);
					intent.putExtra("TAG", fragment.dataSource.toProduct(banner));
					// ID 0 is sent with the full product under "TAG", the same pair that
					// ProductDetailClickListener sends.
					intent.putExtra("ID", 0);
					fragment.startActivity(intent);
				} catch (Exception e) {
					new ErrorReportTask(fragment.context, e, fragment.getResources()
							.getString(R.string.app_id), fragment.getResources().getString(
							R.string.api_key)
							,getClass().getSimpleName()).execute();
				}
			} else if (type.equalsIgnoreCase(fragment.getString(R.string.webview))) {

				try {
					// Only a non-empty link that is not the literal text "null" opens a screen;
					// otherwise the tap is ignored.
					if (!TextUtils.isEmpty(banner.getLink())
							&& !banner.getLink().equalsIgnoreCase("null")) {

						try {
							fragment.analyticsTracker
									.sendEvent("banner-click", "webview", fragment.collections
											.get(position).getLink(), Long.valueOf(fragment.collections.get(
											position).getId()).longValue());
						} catch (Exception e) {
							e.printStackTrace();
						}
						JSONObject featureObj = new JSONObject();
						if (!TextUtils.isEmpty(banner.getTitle())) {
							featureObj.put("feature_name",
									banner.getTitle());
						} else {
							// A blank title becomes a single space, so the feature_name key is
							// always present.
							featureObj.put("feature_name", " ");
						}

						featureObj.put("container_id", "4");
						featureObj.put("app_details",
								fragment.dataSource.buildAppInfoJson());
						JSONObject elements = new JSONObject();
						elements.put("webview_url", banner.getLink());

						featureObj.put("elements_json", elements);

						Intent intent = new Intent(fragment.context,
								MainActivityContainer.class);
						// The whole feature object travels as one JSON string under
						// feature_details, not as separate extras.
						intent.putExtra("feature_details", featureObj.toString());
						fragment.startActivity(intent);

					}
				} catch (Exception e) {
					new ErrorReportTask(fragment.getActivity(), e, fragment.getResources().getString(
							R.string.app_id), fragment.getResources().getString(R.string.api_key)
							,getClass().getSimpleName()).execute();
				}

			}

		} else {
			// This runs when the tag is -1 or the fragment has no collections loaded yet.
			Toast.makeText(fragment.getActivity(),
					fragment.getString(R.string.product_not_available),
					Toast.LENGTH_SHORT).show();
		}

	}


}
