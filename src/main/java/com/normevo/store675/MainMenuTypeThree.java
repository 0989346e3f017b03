/*
 * Builds a tabbed main screen from the feature list cached in shared preferences, falling back to
 * five fixed shop tabs when that list is missing, empty or unusable. onCreate loads the features,
 * inflates one tab view per feature and picks the starting tab: the feature named by the intent's
 * app_feature_id, else the saved position, else 0. Tab clicks and new intents go through
 * selectTab, which recolours the tabs and, once onServiceBound has set serviceReady, calls showTab
 * to put in a freshly built fragment. Before the service binds, selectTab only records the
 * position, and the first onServiceBound shows it.
 */
package com.normevo.store675;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevo.store675.activities.BaseServiceActivity;
import com.normevo.store675.features.FeatureFactory;
import com.normevo.store675.features.ValueListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * The main menu: one tab per feature of the cached app configuration, each showing the fragment
 * FeatureFactory builds for it. Only the selected tab's fragment is attached, and it is shown once
 * the service is bound so its first requests reach the service.
 */
public class MainMenuTypeThree extends BaseServiceActivity implements ValueListener {

    public static boolean openedFromSplash = false;

    /**
     * Set with refreshTarget (a feature_id) when a tab is opened on request; the tab reads and
     * clears it when it resumes.
     */
    public static boolean refreshPending = false;

    public static String refreshTarget = "";

    private FeatureFactory featureFactory;
    /**
     * Kept in step with tabs: index i here is the feature shown by tabs[i] and by the
     * MenuTabClickListener built with position i, so both lists must be filled in the same order.
     */
    private final ArrayList<JSONObject> features = new ArrayList<JSONObject>();
    private final ArrayList<TextView> tabs = new ArrayList<TextView>();
    private LinearLayout tabsLayout;
    /**
     * Index into features, carried across recreation through the selected_tab entry of the saved
     * state.
     */
    private int selectedTab = 0;
    /**
     * Stays false until the first onServiceBound; while false, selectTab stores the position
     * without building any fragment.
     */
    private boolean serviceReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu_type_three);
        // The factory is obtained before loadFeatures because loadFeatures calls createFragment on
        // it to filter the features.
        featureFactory = FeatureFactory.getInstance(this);
        featureFactory.loadEcommerceSettings();
        tabsLayout = (LinearLayout) findViewById(R.id.main_menu_tabs);
        loadFeatures();
        buildTabs();
        // A restored position replaces 0 but still loses to an app_feature_id match below, because
        // openFeature calls selectTab itself.
        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt("selected_tab", 0);
        }
        // When the intent names no feature or none matches, selectTab gets the restored or default
        // position.
        if (!openFeature(getIntent().getStringExtra("app_feature_id"))) {
            selectTab(selectedTab);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so later getIntent calls see the new extras; an id that matches no tab leaves the
        // current tab as it is.
        setIntent(intent);
        openFeature(intent.getStringExtra("app_feature_id"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_tab", selectedTab);
    }

    @Override
    protected void onServiceBound(ComponentName className, IBinder binder) {
        // Only the first bind shows a tab, since nothing here sets serviceReady back to false.
        if (!serviceReady) {
            serviceReady = true;
            showTab();
        }
    }

    /**
     * Reads app.features of the cached init reply. Features FeatureFactory cannot build are
     * skipped; without a usable list the five shop tabs are shown.
     */
    private void loadFeatures() {
        try {
            // The cached reply is a JSON string in preferences named after the package; an empty
            // value means nothing was cached and the shop tabs are used.
            SharedPreferences preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            String appData = preferences.getString(getString(R.string.review_client_details), "");
            if (!TextUtils.isEmpty(appData)) {
                JSONObject app = new JSONObject(appData).optJSONObject("app");
                JSONArray list = app != null ? app.optJSONArray("features") : null;
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject feature = list.optJSONObject(i);
                        if (feature != null && feature.has("feature_id")) {
                            // A missing layout_id is stored as an empty string before
                            // createFragment sees the feature, and the feature keeps that entry
                            // when it is later passed in feature_details.
                            if (!feature.has("layout_id")) {
                                feature.put("layout_id", "");
                            }
                            // createFragment is used only as a test here; the fragment it builds
                            // is dropped and showTab builds a new one.
                            if (featureFactory.createFragment(feature) != null) {
                                features.add(feature);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On a parse failure features keeps whatever was added before it; only a list still
            // empty after this brings in the shop tabs.
            new ErrorReportTask(this, e, getString(R.string.app_id), getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }
        if (features.isEmpty()) {
            addShopFeature(R.string.config_shop_home, R.string.menu_tab_home);
            addShopFeature(R.string.config_shop_categories, R.string.menu_tab_categories);
            addShopFeature(R.string.config_shop_cart, R.string.menu_tab_cart);
            addShopFeature(R.string.config_shop_profile, R.string.menu_tab_profile);
            addShopFeature(R.string.config_shop_more, R.string.menu_tab_more);
        }
    }

    /**
     * Builds a feature with only feature_id, an empty layout_id and a name from string resources;
     * unlike loaded features it is not tested with createFragment.
     */
    private void addShopFeature(int featureId, int name) {
        try {
            JSONObject feature = new JSONObject();
            feature.put("feature_id", getString(featureId));
            feature.put("layout_id", "");
            feature.put("name", getString(name));
            features.add(feature);
        } catch (Exception e) {
            new ErrorReportTask(this, e, getString(R.string.app_id), getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }
    }

    private void buildTabs() {
        for (int i = 0; i < features.size(); i++) {
            // Inflated against tabsLayout for its layout params but attached by the explicit
            // addView below.
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.main_menu_tab, tabsLayout, false);
            tab.setText(Html.fromHtml(featureName(features.get(i))));
            tab.setOnClickListener(new MenuTabClickListener(this, i));
            tabsLayout.addView(tab);
            tabs.add(tab);
        }
        // With one tab or none the strip is hidden, so a single feature shows without a tab bar.
        tabsLayout.setVisibility(tabs.size() > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * The tab's own name, else the default name of a shop tab, else its feature_id.
     */
    String featureName(JSONObject feature) {
        String name = feature.optString("name");
        // optString gives the text null for a JSON null value, which is why that text counts as no
        // name; feature_name is tried next.
        if (TextUtils.isEmpty(name) || name.equals("null")) {
            name = feature.optString("feature_name");
        }
        if (!TextUtils.isEmpty(name) && !name.equals("null")) {
            return name;
        }
        // Example: a nameless feature whose feature_id equals R.string.config_shop_cart is shown
        // as R.string.menu_tab_cart; any other id is shown as the raw id.
        String featureId = feature.optString("feature_id");
        if (featureId.equals(getString(R.string.config_shop_home))) {
            return getString(R.string.menu_tab_home);
        } else if (featureId.equals(getString(R.string.config_shop_categories))) {
            return getString(R.string.menu_tab_categories);
        } else if (featureId.equals(getString(R.string.config_shop_cart))) {
            return getString(R.string.menu_tab_cart);
        } else if (featureId.equals(getString(R.string.config_shop_profile))) {
            return getString(R.string.menu_tab_profile);
        } else if (featureId.equals(getString(R.string.config_shop_more))) {
            return getString(R.string.menu_tab_more);
        }
        return featureId;
    }

    /**
     * Selects the tab whose app_feature_id or feature_id is the given id and asks it to refresh.
     * Returns false when no tab matches.
     */
    boolean openFeature(String appFeatureId) {
        if (TextUtils.isEmpty(appFeatureId)) {
            return false;
        }
        for (int i = 0; i < features.size(); i++) {
            JSONObject feature = features.get(i);
            // Both ids are compared ignoring case, and the first match in list order wins.
            if (appFeatureId.equalsIgnoreCase(feature.optString("app_feature_id"))
                    || appFeatureId.equalsIgnoreCase(feature.optString("feature_id"))) {
                // Set before selectTab, so a fragment built by that call already finds the refresh
                // pending.
                refreshTarget = feature.optString("feature_id");
                refreshPending = true;
                selectTab(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Clamps an out-of-range position to 0, for example a restored index of 4 when only 3 features
     * loaded this time; it always recolours, but builds a fragment only after the service is
     * bound.
     */
    void selectTab(int position) {
        if (position < 0 || position >= features.size()) {
            position = 0;
        }
        selectedTab = position;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(getResources().getColor(i == position
                    ? R.color.white_color : R.color.title_light_background));
        }
        if (serviceReady) {
            showTab();
        }
    }

    /**
     * Replaces the shown fragment with a new one for the selected tab.
     */
    private void showTab() {
        if (features.isEmpty()) {
            return;
        }
        try {
            // selectedTab is in range here because every value reaching it has passed the clamp in
            // selectTab.
            JSONObject feature = features.get(selectedTab);
            Fragment fragment = featureFactory.createFragment(feature);
            if (fragment != null) {
                Bundle args = new Bundle();
                // Each fragment gets the app info, its own feature JSON and its tab index; a new
                // fragment is built on every show, so returning to a tab starts a fresh one.
                args.putString("app_details", featureFactory.buildAppInfoJson().toString());
                args.putString("feature_details", feature.toString());
                args.putInt("page_position", selectedTab);
                fragment.setArguments(args);
                // commitAllowingStateLoss lets a switch that arrives after state was saved, such
                // as from onServiceBound or onNewIntent, go through instead of throwing, at the
                // cost of that switch being lost if the activity is recreated.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_menu_container, fragment).commitAllowingStateLoss();
                // The title follows the shown tab and is only changed when a fragment was actually
                // built.
                setTitle(Html.fromHtml(featureName(feature)));
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getString(R.string.app_id), getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }
    }

    @Override
    public void onValueSet(String value, String headerId) {

    }

    /**
     * Called by the tabs after login or cart changes: the menu is rebuilt.
     */
    @Override
    public void refreshMenu() {
        invalidateOptionsMenu();
    }
}
