/*
 * Drives the profile page: a favorites list backed by the wishlist manager, and an account section
 * that the app config makes either a web view or native menu rows. Requests go to the host
 * activity's service through sendRequest with a code and a bundle. Replies come back through
 * replyMessenger to FragmentMessageHandler, which calls the matching handle method. The favorites
 * list, the in-flight cart row and the pending-request flag are shared with the listener classes,
 * which read and write these fields directly. onCreateView must run first, since it builds the
 * views and listeners the other methods use.
 */
package com.normevo.store675.home;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.normevo.store675.R;
import com.normevo.store675.activities.BaseServiceActivity;
import com.normevo.store675.features.FeatureFactory;
import com.normevo.store675.features.ValueListener;

import java.util.ArrayList;

import plobalapps.android.baselib.BaseFragment;
import plobalapps.android.baselib.customView.DividerDecoration;
import plobalapps.android.baselib.model.FavoriteItem;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.util.AppConfig;
import plobalapps.android.baselib.utils.ErrorReportTask;
import plobalapps.android.baselib.utils.DataManager;

/**
 * Represents the Profile page with the favorites and my account tabs
 * 
 */
public class ProfilePageFragment extends BaseFragment {

  /**
   * Static, so one list is shared by all instances; each constructor call replaces it with an
   * empty list.
   */
  public static ArrayList<Product> items;
  int pagePosition = -1;
  TextView favoriteTab = null;
  TextView myAccountTab = null;
  RecyclerView favoritesList = null;
  com.normevo.store675.features.FeatureFactory featureFactory;
  ProgressBar accountProgressBar;
  WebView accountWebView;

  RelativeLayout transparentView;
  /** The layout manager. */
  private LinearLayoutManager layoutManager = null;

  RelativeLayout emptyFavoritesLayout;

  private RelativeLayout myAccountLayout;
  private RelativeLayout buttonsLayout;
  private LinearLayout myAccountContainer = null;
  private TextView divider;
  ArrayList<FavoriteItem> favorites = null;
  private DataManager wishlistManager;
  private com.normevo.store675.features.ValueListener hostActivity;

  /** The image options. */
  com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions = null;

  FavoriteImageLoadingListener favoriteImageListener = null;
  AddToCartClickListener addToCartListener = null;

  /** Fragment tag */
  String fragmentTag = "ProfilePageFragment";

  /** Favorite product list adapter */
  private FavoritesAdapter favoritesAdapter = null;
  /** Flag telling whether the account menu is available **/
  private boolean myAccountAvailable = true;
  /**
   * Passed with every request, so the service replies to FragmentMessageHandler on the thread that
   * created it.
   */
  private Messenger replyMessenger;
  private View rootView = null;
  private ScrollView accountScrollView;
  LayoutInflater inflater = null;

  /**
   * Holds the favorites tab's colour from before it is highlighted; it is used to un-highlight
   * whichever tab is not selected.
   */
  int defaultTextColor = 0;

  /**
   * Row index of the add-to-cart in flight, or -1 for none. While it is set, onResume() does not
   * reload favorites, so the list is not replaced while the index is still in use.
   */
  int pendingCartPosition = -1;

  ProgressDialog progressDialog = null;
  /**
   * True while the account tab is chosen; showEmptyFavorites reads it to keep the empty stub
   * hidden there.
   */
  boolean accountTabSelected = false;

  /**
   * Set when a favorites refresh is sent and cleared when its reply arrives; while it is true,
   * add-to-cart taps are refused.
   */
  boolean favoritesRequestPending = false;

  private boolean addToCartPending = false;

  /**
   * When not -1, the next add-to-cart tap uses this row instead of the tapped one.
   */
  int queuedCartPosition = -1;

  /**
   * Recorded by removeFavorite so that handleFavoritesResponse knows which row to animate out when
   * the reply arrives.
   */
  private int removePosition;

  /**
   * Instantiates a new profile page fragment and resets the shared item list.
   */
  public ProfilePageFragment() {
    items = new ArrayList<>();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Not cancelable, so the add-to-cart wait can only be ended by the reply handler dismissing
    // it.
    progressDialog = new ProgressDialog(getActivity());
    progressDialog.setCancelable(false);
    replyMessenger = new Messenger(new FragmentMessageHandler(this));
    // The fragment must be created with arguments; a missing key yields 0.
    pagePosition = getArguments().getInt("page_position");
    this.inflater = inflater;

    // The host activity must implement ValueListener, or this cast throws; its refreshMenu is
    // called after every cart reply.
    hostActivity = (ValueListener) activity;
    rootView = this.inflater.inflate(R.layout.profile_page, null);

    featureFactory = FeatureFactory.getInstance(activity);
    wishlistManager = DataManager.getInstance(activity);

    // Images show placeholders for an empty URI or a failed load and are cached in memory and on
    // disk. RGB_565 uses two bytes per pixel.
    imageOptions =
        new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true).considerExifParams(
            true).bitmapConfig(Bitmap.Config.RGB_565).build();
    favoriteImageListener = new FavoriteImageLoadingListener(this);

    addToCartListener = new AddToCartClickListener(this);

    accountScrollView = (ScrollView) rootView.findViewById(R.id.profile_page_scrollview);

    // Created here, so loadFavorites normally only notifies this adapter rather than building a
    // new one.
    favoritesAdapter = new FavoritesAdapter(this, getActivity());
    layoutManager = new LinearLayoutManager(getActivity());

    transparentView = (RelativeLayout) rootView.findViewById(R.id.product_details_transparent_view);
    favoritesList = (RecyclerView) rootView.findViewById(R.id.recyclelist_layout_favorite);
    favoritesList.setNestedScrollingEnabled(false);
    favoritesList.addItemDecoration(new DividerDecoration(activity));
    favoritesList.setLayoutManager(layoutManager);
    favoritesList.setHasFixedSize(true);
    favoritesList.setAdapter(favoritesAdapter);

    myAccountContainer = (LinearLayout) rootView.findViewById(R.id.layout_my_account);
    myAccountLayout = (RelativeLayout) rootView.findViewById(R.id.profile_page_my_account_RelativeLayout);
    buttonsLayout = (RelativeLayout) rootView.findViewById(R.id.layout_buttons);
    divider = (TextView) rootView.findViewById(R.id.txtView_divider);
    favoritesList.setVisibility(View.VISIBLE);
    emptyFavoritesLayout = (RelativeLayout) rootView.findViewById(R.id.profile_page_fav_empty_RelativeLayout);

    favoriteTab = (TextView) rootView.findViewById(R.id.txtView_Favorite);
    // Read before the highlight below, so the unselected colour is the layout's own.
    defaultTextColor = favoriteTab.getTextColors().getDefaultColor();

    // By default favorite tab is selected
    favoriteTab.setTextColor(getResources().getColor(R.color.title_background_color));
    favoriteTab.setOnClickListener(new FavoriteTabClickListener(this));

    myAccountTab = (TextView) rootView.findViewById(R.id.txtView_My_Account);

    /**
     * The tabs and account views are only shown for the MainMenuTypeThree activity
     */
    if (!getActivity().getClass().getSimpleName().equalsIgnoreCase("MainMenuTypeThree")) {
      myAccountTab.setVisibility(View.GONE);
      divider.setVisibility(View.GONE);
      favoriteTab.setVisibility(View.GONE);
      accountScrollView.setVisibility(View.GONE);
      myAccountContainer.setVisibility(View.GONE);
      myAccountLayout.setVisibility(View.GONE);
      buttonsLayout.setVisibility(View.GONE);
    }

    myAccountTab.setOnClickListener(new MyAccountTabClickListener(this));

    // Only one account mode is set up: the web view and its client, or the native menu rows.
    if (AppConfig.instance.isWebAccountEnabled()) {
      setupMyAccountWebView();
    } else {
      setupAccountMenuListeners();
    }

    // Asks for account availability at once; the reply with code 15 goes to handleAccountResponse.
    sendRequest(15, null);

    return rootView;
  }

  /**
   * Only "Favourite", in any letter case, is handled; other tab names are ignored.
   */
  public void onTabChanged(String tabName) {
    if (tabName.equalsIgnoreCase("Favourite")) {
      accountTabSelected = false;
      refreshFavorites();
    }
  }

  /**
   * Shows the account views for the configured mode; hideAccountViews is its mirror.
   */
  final void showAccountViews() {
    if (AppConfig.instance.isWebAccountEnabled()) {
      myAccountLayout.setVisibility(View.VISIBLE);
    } else {
      accountScrollView.setVisibility(View.VISIBLE);
      myAccountContainer.setVisibility(View.VISIBLE);
    }
  }

  private void hideAccountViews() {
    if (AppConfig.instance.isWebAccountEnabled()) {
      myAccountLayout.setVisibility(View.GONE);
    } else {
      myAccountContainer.setVisibility(View.GONE);
      accountScrollView.setVisibility(View.GONE);
    }
  }

  /**
   * Refresh the list view to show latest items
   */
  public void refreshFavorites() {
    // favorites stays null until loadFavorites runs, and may be null if the manager has no list.
    favoritesList.setVisibility(View.VISIBLE);
    // Redraws from the current list without reloading it; loadFavorites fetches fresh data.
    hideAccountViews();
    favoritesAdapter.notifyDataSetChanged();
    if (favorites == null || favorites.size() == 0) {
      showEmptyFavorites();
    }
    favoriteTab.setTextColor(getResources().getColor(R.color.title_background_color));
    myAccountTab.setTextColor(defaultTextColor);
  }


  /**
   * The local wishlist is shown first, so the list appears even when no refresh is sent.
   */
  private void requestFavorites() {
    loadFavorites();
    Boolean shouldRefresh = false;
    // Only the shopify platform with a live connection asks the service; an empty platform sends
    // nothing.
    if (!TextUtils.isEmpty(AppConfig.instance.getPlatform())) {
      if (AppConfig.instance.getPlatform().equalsIgnoreCase("shopify")) {
        shouldRefresh = connectivity.isConnected();
      }
    }

    // The overlay and the pending flag stay in place until handleFavoritesResponse clears them.
    if (shouldRefresh) {
      transparentView.setVisibility(View.VISIBLE);
      favoritesRequestPending = true;
      Bundle bundle = new Bundle();
      bundle.putString("TAG", getString(R.string.list));
      bundle.putSerializable(getString(R.string.wish_list), favorites);
      sendRequest(10, bundle);
    }
  }


  private void setupMyAccountWebView() {
    accountProgressBar = (ProgressBar) rootView.findViewById(R.id.profile_page_my_account_progressBar);
    accountWebView = (WebView) rootView.findViewById(R.id.profile_page_my_account_webview);
    accountWebView.setWebViewClient(new MyAccountWebViewClient(this));
  }


  /**
   * Each native menu row opens its screen through its own listener class.
   */
  private void setupAccountMenuListeners() {
    RelativeLayout layoutOrders = (RelativeLayout) rootView.findViewById(R.id.layout_my_orders);
    layoutOrders.setOnClickListener(new MyOrdersClickListener(this));

    RelativeLayout layoutMyCashback = (RelativeLayout) rootView.findViewById(R.id.layout_my_cashback);
    layoutMyCashback.setOnClickListener(new CashbackClickListener(this));

    RelativeLayout layoutAddress = (RelativeLayout) rootView.findViewById(R.id.layout_my_addresses);
    layoutAddress.setOnClickListener(new AddressesClickListener(this));

    RelativeLayout layoutSettings = (RelativeLayout) rootView.findViewById(R.id.layout_my_settings);
    layoutSettings.setOnClickListener(new SettingsClickListener(this));
  }

  @Override
  public void onResume() {
    super.onResume();
    transparentView.setVisibility(View.GONE);
    // Skips reloading while an add-to-cart is in flight, so its row index still points at the same
    // favorite.
    if (pendingCartPosition == -1) {
      requestFavorites();
    }
    // The changed flag is only reset here; the reload above does not depend on it.
    if (wishlistManager.hasChanged()) {
      wishlistManager.setChanged(false);
    }
  }



  /**
   * Show the empty favorites stub
   */
  void showEmptyFavorites() {
    // The list is hidden in both cases, and the empty stub only appears on the favorites tab.
    favoritesList.setVisibility(View.GONE);
    if (accountTabSelected) {
      emptyFavoritesLayout.setVisibility(View.GONE);
    } else {
      emptyFavoritesLayout.setVisibility(View.VISIBLE);
    }
  }



  /**
   * Load favorite data from the wishlist manager
   */
  void loadFavorites() {
    // Replaces the shared favorites reference; it may be null when the manager holds no list.
    favorites = wishlistManager.getWishlist();
    if (favorites != null && favorites.size() > 0) {
      if (favoritesAdapter == null) {
        favoritesAdapter = new FavoritesAdapter(this, getActivity());
        favoritesList.setLayoutManager(layoutManager);
        favoritesList.setAdapter(favoritesAdapter);
      } else {
        favoritesAdapter.notifyDataSetChanged();
      }

      favoritesList.setVisibility(View.VISIBLE);
      emptyFavoritesLayout.setVisibility(View.GONE);
    } else {
      showEmptyFavorites();
    }
    // The overlay is hidden after every load, empty or not.
    transparentView.setVisibility(View.GONE);
  }

  /**
   * Removes the item at the specified position from favorites
   * 
   * @param position
   */
  void removeFavorite(int position, boolean fromCart) {
    // The index must be valid for favorites, since get throws otherwise; it is kept for the reply,
    // which arrives later.
    removePosition = position;
    FavoriteItem fav = favorites.get(position);
    Bundle bundle = new Bundle();
    bundle.putString("TAG", getString(R.string.add));
    bundle.putSerializable(getString(R.string.wish_list), fav.getProduct());
    // Uses service code 10, the same one as the list refresh; the reply goes to
    // handleFavoritesResponse.
    sendRequest(10, bundle);
    // Removals that come from the cart flow show no toast.
    if (!fromCart) {
      showMessage(getResources().getString(R.string.item_removed_from_favourite));
    }
  }

  // Handle message from the account web service
  void handleAccountResponse(Message msg) {
    try {
      // Replies that arrive after the fragment has detached are ignored.
      if (isAdded()) {
        Bundle data = msg.getData();
        // Only a successful reply changes the views; a failed one leaves them as they are.
        if (data.getBoolean("REQUEST_STATUS")) {
          // If the reply lacks the key, the account menu counts as available.
          myAccountAvailable = data.getBoolean(getString(R.string.is_myaccount_avail), true);
          if (myAccountAvailable) {
            buttonsLayout.setVisibility(View.VISIBLE);
            if (AppConfig.instance.isWebAccountEnabled()) {
              // In web mode the reply's TAG carries the account page URL.
              String accountUrl = data.getString("TAG");
              accountWebView.loadUrl(accountUrl);
            } else {
              // In native mode the menu stays hidden until the account tab shows it.
              myAccountContainer.setVisibility(View.GONE);
              accountScrollView.setVisibility(View.GONE);
            }

            /**
             * The account views are only shown for the MainMenuTypeThree activity
             */
            if (!getActivity().getClass().getSimpleName().equalsIgnoreCase("MainMenuTypeThree")) {
              myAccountContainer.setVisibility(View.GONE);
              accountScrollView.setVisibility(View.GONE);
              myAccountLayout.setVisibility(View.GONE);
              buttonsLayout.setVisibility(View.GONE);
            }

          } else {
            // no account menu screen for this app
            myAccountLayout.setVisibility(View.GONE);
            myAccountContainer.setVisibility(View.GONE);
            accountScrollView.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.GONE);


          }
        }
      }
    } catch (Exception ex) {
      // Any failure is sent to ErrorReportTask with the app id and key resources and this class
      // name, not rethrown.
      new ErrorReportTask(
              activity,
              ex,
              getResources().getString(R.string.app_id),
              getResources().getString(R.string.api_key),
              getClass().getSimpleName()).execute();
    }

  }

  void handleFavoritesResponse(Message msg) {
    try {
      Bundle data = msg.getData();
      // Replies without the wishlistUpdated key while attached count as replies to a removal; all
      // others are treated as a list refresh.
      if (isAdded() && !data.containsKey("wishlistUpdated")) {
        if (data.getBoolean("REQUEST_STATUS")) {
          // Uses the index saved by removeFavorite, so only one removal should be in flight at a
          // time.
          favoritesAdapter.notifyItemRemoved(removePosition);
          if (favorites.size() == 0) {
            showEmptyFavorites();
          } else {
            favoritesAdapter.rebindAllRows();
          }
        }
      } else {
        // Clearing this flag lets add-to-cart taps through again.
        favoritesRequestPending = false;
        if (data.getBoolean("REQUEST_STATUS")) {
          favoritesAdapter.notifyDataSetChanged();
          if (favorites.size() == 0) {
            showEmptyFavorites();
          } else {
            favoritesAdapter.rebindAllRows();
          }

        }
        if (addToCartPending) {
          addToCartPending = false;
          Button cartButton = (Button) getActivity().findViewById(R.id.btn_add_to_cart);
          cartButton.performClick();
        }
      }

    } catch (Exception ex) {
      new ErrorReportTask(
              activity,
              ex,
              getResources().getString(R.string.app_id),
              getResources().getString(R.string.api_key),
              getClass().getSimpleName()).execute();
    } finally {
      // Runs on success, failure or exception, so the list is always reloaded from the manager and
      // the overlay hidden.
      loadFavorites();
      transparentView.setVisibility(View.GONE);
    }
  }

  /**
   * Nothing is sent when getActivity() returns null. The activity must be a BaseServiceActivity.
   */
  public void sendRequest(int serviceType, Bundle bundle) {
    if (getActivity() != null) {
      ((BaseServiceActivity) getActivity()).sendToService(serviceType, bundle, this.replyMessenger);
    }
  }

  void handleAddToCartResponse(Message msg) {
    try {
      if (progressDialog != null || progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
      Bundle data = msg.getData();
      boolean status = data.getBoolean("REQUEST_STATUS");
      // The menu is refreshed after every reply, whatever its status.
      hostActivity.refreshMenu();

      // Only replies tagged with the add string are handled further.
      if (data.containsKey("TAG") && data.getString("TAG").equalsIgnoreCase(getString(R.string.add))) {

        if (status) {
          favoritesAdapter.rebindAllRows();

          if (favorites.size() == 0) {
            showEmptyFavorites();
          }

          // On success the favorite that was added to the cart is removed with fromCart true, so
          // only the service's message is shown.
          if (pendingCartPosition != -1) {
            removeFavorite(pendingCartPosition, true);
            pendingCartPosition = -1;
          }

        }
        // The service's own text, stored under the add key, is shown whether the add succeeded or
        // not.
        if (data.containsKey(getString(R.string.add))) {
          showMessage(data.getString(getString(R.string.add)));
        }
        if (data.containsKey("REQUEST_STATUS")) {
          if (!data.getBoolean("REQUEST_STATUS")) {
            pendingCartPosition = -1;
          }
        }
      }
      // Always reset, so onResume() resumes reloading whatever the outcome.
      pendingCartPosition = -1;
    } catch (Exception ex) {
      new ErrorReportTask(
              activity,
              ex,
              getResources().getString(R.string.app_id),
              getResources().getString(R.string.api_key),
              getClass().getSimpleName()).execute();
    }
  }

  /**
   * Prompt for removing this favorite item from favorite list
   * 
   * @param position
   */

  void confirmRemove(final int position) {
    // Yes goes through RemoveFavoriteListener to removeFavorite; Cancel does nothing beyond the
    // dialog closing.
    AlertDialog.Builder removeDialog = new AlertDialog.Builder(getActivity());

    removeDialog.setMessage(R.string.should_remove_item_fav).setPositiveButton(getString(R.string.yes_button), new RemoveFavoriteListener(this, position)).setNegativeButton(
        getResources().getString(R.string.cancel),
        new DialogCancelListener(this));
    removeDialog.create().show();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
