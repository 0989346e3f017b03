/*
 * Hosts one feature fragment, chosen by a container id read from the launching intent's
 * "feature_details" JSON. Nothing is shown until the service binds. Then onServiceBound parses the
 * JSON, createFragment maps the id to a fragment and records containerId, and showFragment gives
 * the fragment app info, the feature JSON, the payment amount and orderId before placing it in
 * main_frame_container. containerId then decides which menu items onPrepareOptionsMenu changes.
 * currentFragment lets onResume reload a cart page. Failures in these steps are sent through
 * ErrorReportTask instead of being thrown.
 */
package com.normevo.store675.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import com.normevo.store675.R;
import com.normevo.store675.features.FeatureFactory;
import com.normevo.store675.features.ValueListener;
import com.normevo.store675.home.CheckoutWebViewFragment;
import com.normevo.store675.home.MoreSubPageFragment;
import com.normevo.store675.home.ProfilePageFragment;
import com.normevo.store675.home.CartPageFragment;

import org.json.JSONObject;

import plobalapps.android.baselib.utils.ErrorReportTask;
import plobalapps.android.ui.FeatureContainerFragment;

public class MainActivityContainer extends BaseServiceActivity implements View.OnClickListener,
        ValueListener {
    private Fragment currentFragment;

    protected FragmentManager fragmentManager;

    private FeatureFactory featureFactory;

    /**
     * Starts empty so that onPrepareOptionsMenu, which can run before the service binds, calls
     * equals on a non-null string and matches none of its branches.
     */
    private String containerId = "";

    /**
     * Read once in onCreate. A missing "payment_amount" gives 0 and a missing "orderId" gives
     * null, and both are copied into the arguments of whichever fragment showFragment places.
     */
    private float paymentAmount;
    private String orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_container);
        featureFactory = FeatureFactory.getInstance(this);
        paymentAmount = getIntent().getFloatExtra("payment_amount",0);
        orderId = getIntent().getStringExtra("orderId");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void refreshMenu() {

    }

    /**
     * Every hosted fragment gets the same arguments: app info, the feature JSON, payment amount
     * and orderId. The title comes from "feature_name". A null jsonFeature throws inside the try
     * and is reported through ErrorReportTask.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showFragment(Fragment fragment, JSONObject jsonFeature) {
        try {

            if (fragment != null) {
                Bundle args = new Bundle();
                args.putString("app_details", featureFactory.buildAppInfoJson().toString());
                args.putString("feature_details", jsonFeature.toString());
                args.putFloat("payment_amount",paymentAmount);
                args.putString("orderId", orderId);
                fragmentManager = this.getSupportFragmentManager();
                fragment.setArguments(args);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // replace removes whatever fragment already sits in main_frame_container, so only
                // one feature fragment is hosted at a time, and the empty tag cannot be used to
                // look it up later.
                transaction.replace(R.id.main_frame_container, fragment, "");

                // commit is asynchronous, so the fragment is attached later on the main thread;
                // currentFragment is assigned below before the fragment's views exist.
                transaction.commit();

                // getString throws when "feature_name" is missing, and by then the transaction is
                // already committed. The fragment still appears, but the title and currentFragment
                // keep their old values.
                String title = jsonFeature.getString("feature_name");
                // The "null" check catches a JSON null, which getString returns as the text
                // "null"; in that case the title is cleared.
                if (!TextUtils.isEmpty(title) && !title.equals("null")) {
                    // Html.fromHtml renders markup in the name, for example "&amp;" is shown as
                    // "&".
                    setTitle(Html.fromHtml(title));
                } else {
                    setTitle("");
                }
                currentFragment = fragment;

            } else {
                Log.e("MainMenuTypeThree", "Error in creating fragment");
            }
        } catch (Exception e) {
            new ErrorReportTask(this,
                    e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    @Override
    public void onValueSet(String value, String headerId) {

    }

    @Override
    protected void onServiceBound(ComponentName className, IBinder service) {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                // An intent without extras, or without "feature_details" or "container_id", ends
                // in the catch below and no fragment is shown.
                String details = bundle.getString("feature_details");
                JSONObject jsonFeature = new JSONObject(details);
                // For an unknown container_id createFragment returns null, and showFragment only
                // logs it.
                showFragment(createFragment(jsonFeature.getString("container_id")), jsonFeature);
            }
        } catch (Exception e) {
            new ErrorReportTask(this,
                    e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    /**
     * Creates the fragment for the given container id, or null for an unknown id.
     */
    private Fragment createFragment(String id) {
        Fragment fragment = null;
        Log.d("appdebug", "container_id " + id);
        // Stored before matching, so onPrepareOptionsMenu sees the id even when no fragment is
        // created for it.
        containerId = id;
        if (containerId.equals("1")) {
            fragment = new CheckoutWebViewFragment();
        } else if (containerId.equals("2")) {
            fragment = new CartPageFragment();
        } else if (containerId.equals("3")) {
            fragment = new MoreSubPageFragment();
        } else if (containerId.equals("4")) {
            // For id "4" the menu is rebuilt so that onPrepareOptionsMenu can show the cart action
            // and attach its click listener.
            invalidateOptionsMenu();
            fragment = new FeatureContainerFragment();
        } else if (containerId.equals("5")) {
            fragment = new ProfilePageFragment();
        }
        return fragment;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Ids "2" and "5" only hide the grid/list toggle. Id "4" also shows the cart action, and
        // any other id leaves the inflated menu unchanged. Returning true keeps the menu
        // displayed.
        if (containerId.equals("2")) {
            menu.findItem(R.id.action_product_grid_list_view).setVisible(false);
        } else if (containerId.equals("4")) {
            // Guards id "4" against a missing menu item or a cart item without an action view; the
            // error is only printed.
            try {
                menu.findItem(R.id.action_cart).setVisible(true);
                menu.findItem(R.id.action_product_grid_list_view).setVisible(false);
                menu.findItem(R.id.action_cart).getActionView()
                        .setOnClickListener(new ShoppingCartClickListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (containerId.equals("5")) {
            menu.findItem(R.id.action_product_grid_list_view).setVisible(false);
        }
        return true;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.shopify_left_in,R.anim.shopify_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * refresh the data in the shopping cart fragment.
     */
    public void refreshCartFragment(Fragment fragment) {
        // Does nothing for fragments that are not a CartPageFragment, and any failure during
        // the refresh is dropped without logging.
        try {

            if (fragment instanceof CartPageFragment) {

                ((CartPageFragment) fragment).requestCart();
                // The forward transition is applied when the cart is refreshed through this
                // method, not when it is refreshed in onResume.
                overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);

            }
        } catch (Exception e) {

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // On the first resume this is still null because the fragment is only created after
            // the service binds. Later resumes reload the cart when a CartPageFragment is shown.
            if (currentFragment != null) {
                if (currentFragment instanceof CartPageFragment) {
                    ((CartPageFragment) currentFragment).requestCart();
                }
            }
        } catch (Exception e) {
            new ErrorReportTask(this,
                    e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
