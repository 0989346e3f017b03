/*
 * Handles a tap on a home banner page: the view's tag gives an index into the fragment's
 * popularProducts list. The banner's type, compared ignoring case with string resources, picks the
 * screen to open. Category and sub-category banners open ProductActivity, product banners open
 * ProductDetailsActivity with a product built by the fragment's dataSource, and webview banners
 * open MainActivityContainer with a JSON feature description. Before navigating, each branch tries
 * an analytics event whose failure is only printed. A type matching none of the four does nothing.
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

class HomeBannerClickListener implements View.OnClickListener {
    final HomeBannerPagerAdapter adapter;

    HomeBannerClickListener(HomeBannerPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The tag must be the page index as text; a null tag or non-numeric text throws here,
        // before any check below.
        int position = Integer.parseInt(view.getTag().toString());
        // An index of -1 or a popularProducts list that is still null ends in a short toast and
        // nothing opens; other indexes are used as given.
        if ((position == -1) || (adapter.fragment.popularProducts == null)) {
            Toast.makeText(adapter.fragment.getActivity(), adapter.fragment.getString(R.string.product_not_available), Toast.LENGTH_SHORT).show();
        } else {
            BannerItem banner = adapter.fragment.popularProducts.get(position);
            String id = banner.getId();
            String bannerType = banner.getType();
            if (bannerType.equalsIgnoreCase(adapter.fragment.getString(R.string.category))) {
                try {
                    // The label joins id, type and id again; with id 7 and type T it reads
                    // 7_T_cId7, always with a count of 1.
                    adapter.fragment.analyticsHelper.trackEvent(adapter.fragment.getString(R.string.category_home),
                            adapter.fragment.getString(R.string.action_banner_click), id + "_" + bannerType + "_cId" + id, 1L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The banner id, title and category model travel as extras; the title and model
                // keys come from string resources, while ID is a literal key.
                Intent intent = new Intent(view.getContext(), ProductActivity.class);
                intent.putExtra("ID", banner.getId());
                intent.putExtra(adapter.fragment.getString(R.string.title), banner.getTitle());
                intent.putExtra(adapter.fragment.getString(R.string.categorymodel), banner.getCategoryModel());
                adapter.fragment.startActivity(intent);
            } else if (banner.getType().equalsIgnoreCase(adapter.fragment.getString(R.string.sub_categories))) {
                try {
                    adapter.fragment.analyticsHelper.trackEvent(adapter.fragment.getString(R.string.category_home),
                            adapter.fragment.getString(R.string.action_banner_click), id + "_" + bannerType + "_cId" + id, 1L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(view.getContext(), ProductActivity.class);
                intent.putExtra("ID", banner.getId());
                intent.putExtra(adapter.fragment.getString(R.string.title), banner.getTitle());
                intent.putExtra(adapter.fragment.getString(R.string.categorymodel), banner.getCategoryModel());
                adapter.fragment.startActivity(intent);
            } else if (banner.getType().equalsIgnoreCase(adapter.fragment.getString(R.string.product))) {
                try {
                    // toProduct is called again below for the intent, so a failure here only
                    // skips the analytics event.
                    String productId = adapter.fragment.dataSource.toProduct(banner).getId();
                    adapter.fragment.analyticsHelper.trackEvent(adapter.fragment.getString(R.string.category_home),
                            adapter.fragment.getString(R.string.action_banner_click), id + "_" + bannerType + "_pId" + productId, 1L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Intent intent = new Intent(adapter.fragment.getActivity(), ProductDetailsActivity.class);
                    intent.putExtra("TAG", adapter.fragment.dataSource.toProduct(banner));
                    // ID is fixed at 0 for banners, while TAG carries the converted product.
                    intent.putExtra("ID", 0);
                    adapter.fragment.startActivity(intent);
                } catch (Exception e) {
                    // Any failure converting the banner or starting the activity goes to
                    // ErrorReportTask with the app_id and api_key resources, and the tap ends
                    // without navigating.
                    new ErrorReportTask(adapter.fragment.getActivity(), e, adapter.fragment.getResources().getString(R.string.app_id),
                            adapter.fragment.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
                }
            } else if (banner.getType().equalsIgnoreCase(adapter.fragment.getString(R.string.webview))) {
                try {
                    // An empty url, or the text null in any case, skips both analytics and
                    // navigation without a message.
                    if (!TextUtils.isEmpty(banner.getUrl()) && !banner.getUrl().equalsIgnoreCase("null")) {
                        try {
                            String webUrl = banner.getUrl();
                            // Without an id the label drops its leading part: with id 9, type T
                            // and url U it reads 9_T_U, otherwise T_U.
                            if (!TextUtils.isEmpty(id)) {
                                adapter.fragment.analyticsHelper.trackEvent(adapter.fragment.getString(R.string.category_home),
                                        adapter.fragment.getString(R.string.action_banner_click), id + "_" + bannerType + "_" + webUrl, 1L);
                            } else {
                                adapter.fragment.analyticsHelper.trackEvent(adapter.fragment.getString(R.string.category_home),
                                        adapter.fragment.getString(R.string.action_banner_click), bannerType + "_" + webUrl, 1L);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        JSONObject featureDetails = new JSONObject();
                        // A missing or empty banner title becomes a single space as feature_name.
                        if (!TextUtils.isEmpty(banner.getTitle())) {
                            featureDetails.put("feature_name", banner.getTitle());
                        } else {
                            featureDetails.put("feature_name", " ");
                        }
                        // The container id is the literal string 4, where the More page rows send
                        // 3.
                        featureDetails.put("container_id", "4");
                        featureDetails.put("app_details", adapter.fragment.dataSource.buildAppInfoJson());
                        JSONObject elementsJson = new JSONObject();
                        // The url sits one level down under elements_json.webview_url, while the
                        // app details from dataSource sit at the top level.
                        elementsJson.put("webview_url", banner.getUrl());
                        featureDetails.put("elements_json", elementsJson);
                        Intent intent = new Intent(adapter.fragment.getActivity(), MainActivityContainer.class);
                        intent.putExtra("feature_details", featureDetails.toString());
                        adapter.fragment.startActivity(intent);
                    }
                } catch (Exception e) {
                    new ErrorReportTask(adapter.fragment.getActivity(), e, adapter.fragment.getResources().getString(R.string.app_id),
                            adapter.fragment.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
                }
            }
        }
    }
}
