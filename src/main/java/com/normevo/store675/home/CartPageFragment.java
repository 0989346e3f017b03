/*
 * Shows the shopping cart page: a RecyclerView of cart items whose footer holds the order-detail
 * rows, coupon entry and price details, plus a bottom bar with item count, total and the
 * place-order button. Each request goes through sendRequest as a Bundle with a "TAG", paired with
 * this fragment's Messenger, to the hosting BaseServiceActivity. The handle* methods take reply
 * Messages, read "TAG" and "REQUEST_STATUS", and redraw the list, totals or coupon views. The cart
 * list lives in the shared DataManager, while orderDetailItems, total, the coupon fields and
 * syncList are fragment fields that several handlers read and overwrite. Login, address and
 * confirmation screens are opened with startActivityForResult, and onActivityResult resumes each
 * flow by its request code.
 */
package com.normevo.store675.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normevo.store675.MainMenuTypeThree;
import com.normevo.store675.R;
import com.normevo.store675.activities.BaseServiceActivity;
import com.normevo.store675.activities.LoginActivity;
import com.normevo.store675.activities.MainActivityContainer;
import com.normevo.store675.activities.MyAddressesActivity;
import com.normevo.store675.activities.OrderConfirmationActivity;
import com.normevo.store675.features.FeatureFactory;
import com.normevo.store675.features.ValueListener;

import java.util.ArrayList;

import org.json.JSONObject;

import plobalapps.android.baselib.BaseFragment;
import plobalapps.android.baselib.models.Address;
import plobalapps.android.baselib.models.CartItem;
import plobalapps.android.baselib.models.OrderDetail;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.util.AppConfig;
import plobalapps.android.baselib.utils.DataManager;
import plobalapps.android.baselib.utils.ErrorReportTask;
import plobalapps.android.baselib.utils.Logger;

/**
 * A BaseFragment. The context, networkHelper and analytics fields and the showMessage method used
 * below are not declared here, so they come from it.
 */
public class CartPageFragment extends BaseFragment {
    /**
     * Static, so the scroll position saved by saveRecyclerState outlives this instance and is
     * applied by restoreRecyclerState on whichever instance builds its adapter next. It stays null
     * until the first save, and restoring then does nothing.
     */
    private static Bundle recyclerStateBundle;
    /**
     * Static, starts true and is set to false in showCouponState when the status is
     * status_coupon_fail; no code in this class sets it back to true.
     */
    private static boolean showCouponStatus = true;
    /**
     * Latest cart list taken from a list-tag reply, handed to CartItemsAdapter and stored in
     * savedState under "Synclist". restoreState replaces a null value with an empty list.
     */
    ArrayList<CartItem> syncList;
    RelativeLayout couponView, enterCouponView, appliedCouponView;
    EditText couponEditText;
    TextView applyCouponTextView, couponStatusTextView, appliedCouponCodeTextView, appliedCouponTitleTextView,
            couponSuccessTextView, couponFailureTextView;
    CheckBox appliedCouponCheckBox;
    /**
     * Used here only to format two-decimal amount strings as currency.
     */
    FeatureFactory priceFormatter;
    /**
     * Set true by showSyncedList and false by handleOrderResponse when it has items; stored and
     * restored under "isFromPlaceOrder".
     */
    boolean fromPlaceOrder;
    LinearLayout orderDetailsContainer;
    RelativeLayout favoriteView;
    ValueListener host;
    private int pagePosition = -1;
    /**
     * Shared DataManager holding the cart list: refreshCartItems reads it and handleOrderResponse
     * writes a new list into it.
     */
    private DataManager cartManager;
    /**
     * Rows with a title, an amount and an add-or-subtract flag, replaced by handleListResponse;
     * showOrderDetails sums them into total.
     */
    private ArrayList<OrderDetail> orderDetailItems;
    /**
     * Null until refreshCartItems or handleOrderResponse assigns it. updateTotals, updateCartItem,
     * removeCartItem and handlePlaceOrderResponse index or iterate it, so they need it set first.
     */
    ArrayList<CartItem> cartItems = null;
    CartProductClickListener productClickListener = null;
    CartItemActionListener itemActionListener = null;
    private PlaceOrderClickListener placeOrderClickListener = null;
    private CartItemsAdapter cartItemsAdapter = null;
    RecyclerView itemsRecycler = null;
    private View rootView = null;
    View footerView = null;
    private LayoutInflater inflater = null;
    private final int pageLimit = 10;
    private final int pageSize = 2;
    float discount = 0.0f;
    /**
     * Recomputed by showOrderDetails as the signed sum of the order-detail amounts; it feeds the
     * footer total, the bottom bar, the analytics value and the payment_amount extra.
     */
    float total = 0;
    float shippingCharge = 0.0f;
    private ProgressBar progressBar = null;
    /**
     * Empty until a validate reply or an address-screen result sets it. handlePlaceOrderResponse
     * opens the address screen while it is empty and sends request 31 once it holds any text;
     * elsewhere it is compared with "true" or "false" ignoring case.
     */
    String cartValidity = "";
    /**
     * Address from the address or confirmation result, or the one stored in DataManager; passed as
     * an extra to OrderConfirmationActivity.
     */
    private Address selectedAddress = null;
    /**
     * Set when requestCart sends its list request. Cleared only in handleUpdateDeleteResponse, on
     * a list-tag reply or when isAdded() is false there. While it is set, further requestCart calls are
     * logged and dropped, so at most one such request is in flight.
     */
    private boolean requestPending = false;
    /**
     * Built in onCreateView around a ResponseHandler holding this fragment, and sent with every
     * request as the reply channel.
     */
    private Messenger messenger;
    /**
     * The coupon fields from here to validateList hold the last tag_details coupon reply;
     * saveCouponState copies them into savedState and restoreState reads them back.
     */
    private String couponStatus = "";
    private boolean couponResponseReceived;
    boolean hasCoupon;
    private String couponCode, successStatus, failureStatus, couponMessage;
    /**
     * Cart items from a validation step; showUpdateCartPrompt lists those whose product has a
     * non-empty change list.
     */
    private ArrayList<CartItem> validateList;
    /**
     * Overlay shown with the spinner. requestCart paints it white to hide the page, the other
     * callers make it transparent.
     */
    private RelativeLayout transparentView;
    /**
     * Set to the incoming savedInstanceState in onActivityCreated, or created on demand;
     * saveListState and saveCouponState both write into this same object.
     */
    Bundle savedState;
    /**
     * Holds the same text as the literal key used by saveRecyclerState and restoreRecyclerState.
     */
    private final String recyclerStateKey = "recycler_state";
    /**
     * Both click listeners are built at construction and keep a reference to this fragment.
     */
    View.OnClickListener applyCouponClickListener = new ApplyCouponClickListener(this);
    View.OnClickListener favoriteClickListener = new FavoriteClickListener(this);

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public CartPageFragment() {
        requestPending = false;
    }

    /**
     * Builds the page and its footer, finds every footer view, wires the listeners, creates the
     * DataManager, formatter and Messenger, and sends the first request 34 with the cart tag.
     * getArguments() must be non-null, or getInt throws; a missing "page_position" reads as 0. The
     * footer is not attached here; CartItemsAdapter receives it when refreshCartItems or a list
     * reply builds one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws ClassCastException unless the activity is a ValueListener.
        host = (ValueListener) getActivity();
        pagePosition = getArguments().getInt("page_position");
        this.inflater = inflater;
        // Inflated with no parent, so no container layout params are applied and the view is
        // returned unattached.
        rootView = this.inflater.inflate(R.layout.shopping_cart_page, null);
        itemsRecycler = (RecyclerView) rootView.findViewById(R.id.layout_shopping_cart_items);
        // A one-column grid lays the items out as a plain vertical list.
        itemsRecycler.setLayoutManager(new GridLayoutManager(context, 1));
        // attachToRoot is false: the footer gets layout params from the RecyclerView but is not
        // added to it; the adapter places it.
        footerView = inflater.inflate(R.layout.shopping_cart_footer, itemsRecycler, false);
        favoriteView = (RelativeLayout) footerView.findViewById(R.id.shopping_cart_faviorite_view);
        orderDetailsContainer = (LinearLayout) footerView.findViewById(R.id.shopping_cat_order_details_items_LinearLayout);
        favoriteView.setOnClickListener(favoriteClickListener);
        syncList = new ArrayList<>();
        progressBar = (ProgressBar) rootView.findViewById(R.id.cart_progressBar);
        // Moves the spinner to the end of its parent's drawing order so it draws above its
        // siblings.
        progressBar.bringToFront();
        transparentView = (RelativeLayout) rootView.findViewById(R.id.product_details_transparent_view);
        transparentView.setOnClickListener(new TransparentViewClickListener(this));
        priceFormatter = FeatureFactory.getInstance(context);
        cartManager = DataManager.getInstance(context);
        messenger = new Messenger(new ResponseHandler(this));
        orderDetailItems = new ArrayList<>();
        couponView = (RelativeLayout) footerView.findViewById(R.id.shopping_cart_coupon_view);
        enterCouponView = (RelativeLayout) footerView.findViewById(R.id.shopping_cart_enter_coupon_view);
        appliedCouponView = (RelativeLayout) footerView.findViewById(R.id.shopping_cart_applied_coupon_view);
        appliedCouponCheckBox = (CheckBox) footerView.findViewById(R.id.shopping_cart_applied_coupon_code_chkbox);
        appliedCouponCheckBox.setOnClickListener(new CouponCheckboxListener(this));
        couponEditText = (EditText) footerView.findViewById(R.id.shopping_apply_coupon_et);
        couponEditText.setOnEditorActionListener(new CouponEditorActionListener(this));
        couponEditText.addTextChangedListener(new CouponTextWatcher(this));
        applyCouponTextView = (TextView) footerView.findViewById(R.id.shopping_apply_coupon_tv);
        applyCouponTextView.setOnClickListener(applyCouponClickListener);
        couponStatusTextView = (TextView) footerView.findViewById(R.id.shopping_cart_coupon_code_status_tv);
        appliedCouponCodeTextView = (TextView) footerView.findViewById(R.id.shopping_cart_applied_coupon_code_tv);
        appliedCouponTitleTextView = (TextView) footerView.findViewById(R.id.shopping_cart_applied_coupon_code_title_tv);
        couponSuccessTextView = (TextView) footerView.findViewById(R.id.shopping_cart_applied_coupon_code_success_status_tv);
        couponFailureTextView = (TextView) footerView.findViewById(R.id.shopping_cart_applied_coupon_code_failed_status_tv);
        productClickListener = new CartProductClickListener(this);
        itemActionListener = new CartItemActionListener(this);
        placeOrderClickListener = new PlaceOrderClickListener(this);
        try {
            // The class name is checked first so the cast below runs only when the host is
            // MainActivityContainer.
            if (getActivity().getClass().getSimpleName().equalsIgnoreCase("MainActivityContainer")) {
                ((MainActivityContainer) getActivity()).refreshCartFragment(this);
            }
        } catch (Exception e) {
            // Here and in every catch below, the error goes to ErrorReportTask with the app_id and
            // api_key resources and this class name and is then swallowed, so the page carries on
            // with whatever state it already had.
            new ErrorReportTask(context, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
        }
        // Sent without waiting for any reply; the page stays as inflated until a handler draws
        // data.
        Bundle requestBundle = new Bundle();
        requestBundle.putString("TAG", getResources().getString(R.string.cart));
        // Request 34 is sent with the cart tag here. onResume sends 34 again with the order-details
        // tag.
        sendRequest(34, requestBundle);
        return rootView;
    }

    /**
     * Reads the cart from DataManager. With at least one item it builds a fresh CartItemsAdapter,
     * draws order details and totals through showOrderDetails and restores the scroll position; a
     * null or empty cart shows the empty-cart layout. If orderDetailItems is still empty,
     * showOrderDetails switches to the empty layout even when items exist.
     */
    private void refreshCartItems() {
        cartItems = cartManager.getCartItems();
        if (cartItems != null && cartItems.size() > 0) {
            cartItemsAdapter = new CartItemsAdapter(this, footerView);
            itemsRecycler.setAdapter(cartItemsAdapter);
            itemsRecycler.setVisibility(View.VISIBLE);
            showOrderDetails();
            // Runs after setAdapter, so the saved position applies to the new adapter's items.
            restoreRecyclerState();
            return;
        }
        showEmptyCart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the scroll position in the static bundle before the page leaves the screen, so
        // the next adapter build can return to it.
        saveRecyclerState();
    }

    @Override
    public void onResume() {
        // Each resume asks for the cart list again, which requestCart drops while one is pending,
        // and sends request 34 with the order-details tag.
        super.onResume();
        // This check must run before requestCart, because requestCart resets refreshPending to
        // false and the condition could then never be true.
        if (MainMenuTypeThree.refreshPending && MainMenuTypeThree.refreshTarget.equalsIgnoreCase(getActivity().getResources().getString(R.string.config_shop_cart))) {
            // Only the target is cleared here; refreshPending itself is cleared by requestCart on
            // the next line.
            MainMenuTypeThree.refreshTarget = "";
        }
        requestCart();
        Bundle requestBundle = new Bundle();
        requestBundle.putString("TAG", getResources().getString(R.string.cart_order_details));
        sendRequest(34, requestBundle);
    }

    /**
     * Rebuilds the footer rows from orderDetailItems and recomputes total: rows with isAddition
     * add their amount, others subtract it. Example: subtotal 50.00 added, discount 5.00
     * subtracted, shipping 0.00 added gives 45.00, and the shipping row shows the free label in
     * green. An empty list shows the empty-cart layout and leaves total as it was. Ends with
     * updateTotals, which needs cartItems non-null.
     */
    final void showOrderDetails() {
        if (orderDetailItems.size() == 0) {
            showEmptyCart();
            return;
        }
        orderDetailsContainer = (LinearLayout) footerView.findViewById(R.id.shopping_cat_order_details_items_LinearLayout);
        // Clearing first keeps repeated calls from stacking a second set of rows.
        orderDetailsContainer.removeAllViews();
        // Reset so each call sums from zero instead of adding to the last result.
        total = 0.0f;
        for (int i = 0; i < orderDetailItems.size(); i++) {
            OrderDetail item = orderDetailItems.get(i);
            View itemView = inflater.inflate(R.layout.order_details_item, null);
            TextView title = (TextView) itemView.findViewById(R.id.order_details_item_name_textview);
            TextView value = (TextView) itemView.findViewById(R.id.order_details_item_value_textview);
            String name = item.getTitle();
            float amount = item.getAmount();
            title.setText(name);
            // Matched by title against the shipping_charges string ignoring case; only an amount
            // of exactly 0 gets the free label, other amounts are formatted normally.
            if (name.equalsIgnoreCase(getString(R.string.shipping_charges)) && amount == 0.0f) {
                value.setText(getString(R.string.label_free));
                value.setTextColor(getResources().getColor(R.color.green));
            } else {
                // "%.02f" rounds to two decimals, e.g. 12.5 becomes "12.50", using the default
                // locale's decimal separator, before formatCurrency is applied.
                value.setText(priceFormatter.formatCurrency(String.format("%.02f", Float.valueOf(item.getAmount()))));
            }
            // The flag decides the sign even for the shipping row, so a free row adds 0.
            if (item.isAddition()) {
                this.total += item.getAmount();
            } else {
                this.total -= item.getAmount();
            }
            orderDetailsContainer.addView(itemView);
        }
        ((TextView) footerView.findViewById(R.id.txt_edit_total_value)).setText(priceFormatter.formatCurrency(String.format("%.02f", Float.valueOf(this.total))));
        updateTotals();
    }

    /**
     * Shows the bottom bar and price details and hides the empty layout, the reverse of
     * showEmptyCart. The count is the sum of quantities, not of lines: items with quantities 2 and
     * 3 show "Items (5)". The total text reuses the last value from showOrderDetails, so it is
     * only current after that method ran.
     */
    private void updateTotals() {
        TextView txtview_item_count = (TextView) rootView.findViewById(R.id.txtview_item_count);
        TextView txtview_total = (TextView) rootView.findViewById(R.id.txtview_total);
        int totalCountOfItems = 0;
        for (int i = 0; i < cartItems.size(); i++) {
            totalCountOfItems += cartItems.get(i).getQuantity();
        }
        txtview_item_count.setText("Items (" + String.valueOf(totalCountOfItems) + ")");
        txtview_total.setText("Total: " + priceFormatter.formatCurrency(String.format("%.02f", Float.valueOf(this.total))));
        Button place_order = (Button) rootView.findViewById(R.id.btn_place_order);
        // Set on every call; the same listener instance is reused.
        place_order.setOnClickListener(placeOrderClickListener);
        ((RelativeLayout) rootView.findViewById(R.id.layout_item_rupees)).setVisibility(View.VISIBLE);
        itemsRecycler.setVisibility(View.VISIBLE);
        ((RelativeLayout) footerView.findViewById(R.id.layout_price_details)).setVisibility(View.VISIBLE);
        ((RelativeLayout) rootView.findViewById(R.id.layout_place_order)).setVisibility(View.VISIBLE);
        ((RelativeLayout) rootView.findViewById(R.id.shopping_cart_page_empty_RelativeLayout)).setVisibility(View.GONE);
    }

    /**
     * If getActivity() returns null, nothing is sent.
     */
    public void sendRequest(int requestCode, Bundle bundle) {
        // The activity must be a BaseServiceActivity, otherwise the cast throws; replies come back
        // through messenger.
        if (getActivity() != null) {
            ((BaseServiceActivity) getActivity()).sendToService(requestCode, bundle, messenger);
        }
    }

    /**
     * Feeds the saved LinearLayout state back to the layout manager; with no save yet it does
     * nothing.
     */
    final void restoreRecyclerState() {
        if (recyclerStateBundle != null) {
            Parcelable recyclerState = recyclerStateBundle.getParcelable("recycler_state");
            itemsRecycler.getLayoutManager().onRestoreInstanceState(recyclerState);
        }
    }

    /**
     * Replaces the static bundle on every call. Called from onPause and from applyCoupon, so a
     * coupon reply redraw can return to the same position.
     */
    final void saveRecyclerState() {
        recyclerStateBundle = new Bundle();
        Parcelable recyclerState = itemsRecycler.getLayoutManager().onSaveInstanceState();
        recyclerStateBundle.putParcelable("recycler_state", recyclerState);
    }

    /**
     * Acts only on a reply tagged is_user_loged_in. Logged in and online: hides the keyboard,
     * shows the spinner over a transparent overlay and applies the trimmed coupon text. Logged in
     * but offline: shows the check-internet message. Not logged in: opens LoginActivity with
     * request code 303, and onActivityResult re-applies the coupon when that login reports 10.
     * Other tags or a missing TAG do nothing.
     */
    void handleLoginCheck(Message message) {
        try {
            Bundle responseBundle = message.getData();
            if (responseBundle.containsKey("TAG")) {
                String tag = responseBundle.getString("TAG");
                if (tag.equalsIgnoreCase(getString(R.string.is_user_loged_in))) {
                    // Bundle.getBoolean returns false for a missing key, so an absent flag is
                    // treated as logged out.
                    boolean isLoggedIn = responseBundle.getBoolean(getString(R.string.is_user_loged_in));
                    if (isLoggedIn) {
                        if (networkHelper.isConnected()) {
                            // Hide the keyboard before showing the spinner.
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(couponEditText.getWindowToken(), 0);
                            progressBar.setVisibility(View.VISIBLE);
                            transparentView.setVisibility(View.VISIBLE);
                            transparentView.setBackgroundColor(Color.TRANSPARENT);
                            // Trimming drops surrounding spaces, so " SAVE10 " is sent as
                            // "SAVE10"; an empty field is sent as an empty string.
                            applyCoupon(couponEditText.getText().toString().trim());
                            return;
                        }
                        showMessage(getString(R.string.check_internet));
                        return;
                    }
                    startActivityForResult(new Intent(context, LoginActivity.class), 303);
                    getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
                }
            }
        } catch (Exception e) {
            new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
        }
    }

    /**
     * Keeps the code in couponCode so the reply and saveCouponState can use it, saves the scroll
     * position, then sends request 35 with the tag_apply tag and the code under the coupon key.
     */
    private void applyCoupon(String coupon) {
        couponCode = coupon;
        saveRecyclerState();
        Bundle requestBundle = new Bundle();
        requestBundle.putString("TAG", getString(R.string.tag_apply));
        requestBundle.putString(getString(R.string.coupon), couponCode);
        sendRequest(35, requestBundle);
    }

    /**
     * Handles two reply tags. The coupon tag ends the spinner and shows the server message on
     * failure. The tag_details tag stores status, code, success and failure texts and message, and
     * draws them only when hasCoupon is set. When the fragment is not attached only the spinner
     * and overlay are hidden. In every case that does not throw, the coupon fields are then copied
     * to savedState.
     */
    void handleCouponResult(Message message) {
        try {
            if (isAdded()) {
                Bundle responseBundle = message.getData();
                // Missing keys read as false, so a reply without REQUEST_STATUS counts as failed.
                boolean requestStatus = responseBundle.getBoolean("REQUEST_STATUS");
                boolean removeCoupon = responseBundle.getBoolean("remove_coupon_code");
                if (responseBundle.containsKey("TAG")) {
                    String tag = responseBundle.getString("TAG");
                    if (tag.equalsIgnoreCase(getString(R.string.coupon))) {
                        progressBar.setVisibility(View.GONE);
                        transparentView.setVisibility(View.GONE);
                        if (!requestStatus) {
                            showMessage(responseBundle.getString(getString(R.string.message)));
                        }
                    } else if (tag.equalsIgnoreCase(getString(R.string.tag_details))) {
                        couponResponseReceived = requestStatus;
                        couponStatus = responseBundle.getString(getString(R.string.status));
                        String coupon = responseBundle.getString("couponCode");
                        // An empty code in the reply keeps the previously entered one.
                        if (!TextUtils.isEmpty(coupon)) {
                            couponCode = coupon;
                        }
                        successStatus = responseBundle.getString("success_status");
                        failureStatus = responseBundle.getString("failure_status");
                        couponMessage = responseBundle.getString(getString(R.string.message));
                        if (hasCoupon) {
                            showCouponState(couponStatus, couponResponseReceived, couponCode, successStatus, failureStatus, couponMessage, removeCoupon);
                        }
                    }
                }
            } else {
                progressBar.setVisibility(View.GONE);
                transparentView.setVisibility(View.GONE);
            }
            // Runs after both branches, so the stored coupon fields are saved whether or not
            // isAdded() was true.
            saveCouponState();
        } catch (Exception e) {
            new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
        }
    }

    /**
     * Maps a status string to the coupon views. On success the applied view is shown with the box
     * checked: "success" shows only the green success text, "partial_success" shows green success
     * plus orange failure text, any other status hides both. Otherwise the entry view is shown,
     * and only "status_coupon_fail" reveals the status line with statusMessage and, when isRemove
     * is true, clears both code fields. A null status throws in the String switch and is reported
     * by the catch.
     */
    private void showCouponState(String status, boolean couponSuccess, String coupon, String successText, String failureText, String statusMessage, boolean isRemove) {
        int statusIndex = -1;
        try {
            if (couponSuccess) {
                enterCouponView.setVisibility(View.GONE);
                appliedCouponView.setVisibility(View.VISIBLE);
                appliedCouponCheckBox.setChecked(true);
                // A non-empty code goes into both the applied label and the edit field, so
                // switching back to entry mode keeps it.
                if (!TextUtils.isEmpty(coupon)) {
                    appliedCouponCodeTextView.setText(coupon);
                    couponEditText.setText(coupon);
                }
                // The text is first mapped to an index and the index then picks the views; -1
                // means hide both lines.
                switch (status) {
                    case "success":
                        statusIndex = 0;
                        break;
                    case "partial_success":
                        statusIndex = 1;
                        break;
                    default:
                        break;
                }
                switch (statusIndex) {
                    case 0:
                        couponSuccessTextView.setVisibility(View.VISIBLE);
                        couponFailureTextView.setVisibility(View.GONE);
                        couponSuccessTextView.setTextColor(getResources().getColor(R.color.green));
                        couponSuccessTextView.setText(successText);
                        break;
                    case 1:
                        couponSuccessTextView.setVisibility(View.VISIBLE);
                        couponFailureTextView.setVisibility(View.VISIBLE);
                        couponSuccessTextView.setTextColor(getResources().getColor(R.color.green));
                        couponSuccessTextView.setText(successText);
                        couponFailureTextView.setTextColor(getResources().getColor(R.color.orange_color));
                        couponFailureTextView.setText(failureText);
                        break;
                    default:
                        couponSuccessTextView.setVisibility(View.GONE);
                        couponFailureTextView.setVisibility(View.GONE);
                        break;
                }
            } else {
                if (!TextUtils.isEmpty(coupon)) {
                    appliedCouponCodeTextView.setText(coupon);
                    couponEditText.setText(coupon);
                }
                appliedCouponView.setVisibility(View.GONE);
                enterCouponView.setVisibility(View.VISIBLE);
                switch (status) {
                    case "status_coupon_fail":
                        statusIndex = 0;
                        break;
                    default:
                        break;
                }
                switch (statusIndex) {
                    case 0:
                        couponStatusTextView.setVisibility(View.VISIBLE);
                        // Written before the check two lines down, so that check sees false.
                        showCouponStatus = false;
                        if (!TextUtils.isEmpty(statusMessage)) {
                            couponStatusTextView.setText(statusMessage);
                        } else if (!showCouponStatus) {
                            couponStatusTextView.setVisibility(View.VISIBLE);
                        }
                        if (isRemove) {
                            couponEditText.setText("");
                            appliedCouponCodeTextView.setText("");
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
        }
    }

    /**
     * Nothing happens when isAdded() is false or the request failed. hasCoupon is set here before any
     * tag_details coupon reply is drawn, because handleCouponResult only draws the coupon state
     * when hasCoupon is true.
     */
    void handleCartResponse(Message message) {
        // A coupon key sets hasCoupon and shows or hides the coupon section. A cart_order_details
        // key rebuilds the list from DataManager through refreshCartItems and then sends request
        // 27 with the list tag.
        if (isAdded()) {
            try {
                Bundle responseBundle = message.getData();
                boolean requestStatus = responseBundle.getBoolean("REQUEST_STATUS");
                // Shown before the status check, so even a failed reply undoes the GONE that
                // requestCart set.
                itemsRecycler.setVisibility(View.VISIBLE);
                if (requestStatus) {
                    if (responseBundle.containsKey(getString(R.string.coupon))) {
                        hasCoupon = responseBundle.getBoolean(getString(R.string.coupon));
                        setCouponVisible(hasCoupon);
                    }
                    if (responseBundle.containsKey(getString(R.string.cart_order_details))) {
                        responseBundle.getBoolean(getString(R.string.cart_order_details));
                        refreshCartItems();
                        Bundle requestBundle = new Bundle();
                        requestBundle.putString("TAG", getResources().getString(R.string.list));
                        sendRequest(27, requestBundle);
                    }
                }
            } catch (Exception e) {
                new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
            }
        }
    }

    /**
     * GONE also removes the section from layout, so the footer closes up around it.
     */
    private void setCouponVisible(boolean isVisible) {
        try {
            if (isVisible) {
                couponView.setVisibility(View.VISIBLE);
            } else {
                couponView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
        }
    }

    /**
     * Changes nothing unless the reply succeeded, is tagged list and carries a non-null list. Then
     * it sets fromPlaceOrder, copies the list into savedState and swaps in a CartItemsAdapter
     * built from syncList with true as the last argument, where handleOrderResponse passes false.
     */
    private void showSyncedList(Bundle responseBundle) {
        try {
            boolean requestStatus = responseBundle.getBoolean("REQUEST_STATUS");
            if (requestStatus && responseBundle.containsKey("TAG")) {
                String tag = responseBundle.getString("TAG");
                if (tag.equalsIgnoreCase(getString(R.string.list))) {
                    // Unchecked cast from the Serializable; a value that is not an ArrayList
                    // throws ClassCastException, which the catch reports.
                    syncList = (ArrayList) responseBundle.getSerializable(getResources().getString(R.string.list));
                    if (syncList != null) {
                        fromPlaceOrder = true;
                        saveListState();
                        cartItemsAdapter = new CartItemsAdapter(this, footerView, syncList, true);
                        itemsRecycler.setAdapter(cartItemsAdapter);
                    }
                }
            }
        } catch (Exception e) {
            new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
        }
    }

    /**
     * Always hides the spinner first. Acts only on a successful validate-tag reply. cartValid
     * "true" opens OrderConfirmationActivity with selectedAddress under request code 302. Any
     * other value stores the returned list, sends request 30 with the list tag and shows the
     * changed products. A missing TAG or cartValid value makes equalsIgnoreCase throw, which the
     * catch reports.
     */
    void handleValidateResponse(Message message) {
        try {
            progressBar.setVisibility(View.GONE);
            transparentView.setVisibility(View.GONE);
            Bundle responseBundle = message.getData();
            boolean requestStatus = responseBundle.getBoolean("REQUEST_STATUS");
            String tag = responseBundle.getString("TAG");
            if (tag.equalsIgnoreCase(getString(R.string.validate)) && requestStatus) {
                cartValidity = responseBundle.getString(getString(R.string.cartValid));
                // Compared ignoring case, so "TRUE" also proceeds; every other string, including
                // "false", takes the update path below.
                if (cartValidity.equalsIgnoreCase("true")) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), OrderConfirmationActivity.class);
                    intent.putExtra(getString(R.string.add), this.selectedAddress);
                    // Its result arrives in the 302 branch of onActivityResult.
                    startActivityForResult(intent, 302);
                    getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
                    return;
                }
                validateList = (ArrayList) responseBundle.getSerializable(getString(R.string.list));
                Bundle requestBundle = new Bundle();
                requestBundle.putString("TAG", getString(R.string.list));
                requestBundle.putBoolean("send_order_details", true);
                sendRequest(30, requestBundle);
                showUpdateCartPrompt();
            }
        } catch (Exception e) {
            new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // List and coupon fields go into the savedState field, not into outState.
        super.onSaveInstanceState(outState);
        try {
            saveListState();
            saveCouponState();
        } catch (Exception e) {
            new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
        }
    }

    private void saveListState() {
        // Created lazily so both save methods write into one shared Bundle.
        if (savedState == null) {
            savedState = new Bundle();
        }
        savedState.putBoolean("isFromPlaceOrder", this.fromPlaceOrder);
        savedState.putSerializable("Synclist", syncList);
    }

    private void saveCouponState() {
        try {
            if (savedState == null) {
                savedState = new Bundle();
            }
            savedState.putString("coupon_status", couponStatus);
            savedState.putBoolean("coupon_didReceiveResponse", couponResponseReceived);
            savedState.putString("coupon_couponCode", couponCode);
            savedState.putString("coupon_success_status", successStatus);
            savedState.putString("coupon_failure_status", failureStatus);
            savedState.putString("coupon_message", couponMessage);
        } catch (Exception e) {
            new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept so later saves add to the same Bundle; on a first creation it is null and
        // restoreState does nothing.
        savedState = savedInstanceState;
        restoreState(savedInstanceState);
    }

    /**
     * Reads list and coupon fields back from the bundle. Coupon keys are read even when absent,
     * giving null strings and false. hasCoupon starts false and only handleCartResponse sets it,
     * so the coupon redraw here happens only if that reply has already arrived.
     */
    final void restoreState(Bundle restoreBundle) {
        if (restoreBundle != null) {
            try {
                if (restoreBundle.containsKey("isFromPlaceOrder")) {
                    fromPlaceOrder = restoreBundle.getBoolean("isFromPlaceOrder");
                }
                if (restoreBundle.containsKey("Synclist")) {
                    syncList = (ArrayList) restoreBundle.getSerializable("Synclist");
                }
                if (syncList == null) {
                    syncList = new ArrayList<>();
                }
                couponStatus = restoreBundle.getString("coupon_status");
                couponResponseReceived = restoreBundle.getBoolean("coupon_didReceiveResponse");
                couponCode = restoreBundle.getString("coupon_couponCode");
                successStatus = restoreBundle.getString("coupon_success_status");
                failureStatus = restoreBundle.getString("coupon_failure_status");
                couponMessage = restoreBundle.getString("coupon_message");
                if (hasCoupon) {
                    showCouponState(couponStatus, couponResponseReceived, couponCode, successStatus, failureStatus, couponMessage, false);
                }
            } catch (Exception e) {
                new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
            }
        }
    }

    /**
     * A successful list-tag reply becomes syncList, cartItems and the DataManager cart. With items
     * it updates the existing adapter and totals or builds a new adapter; with none it shows the
     * empty layout. A successful reply with another tag does nothing. A failed reply shows a Try
     * Again / Close dialog whose listeners hold this fragment. A null list throws at size() and is
     * reported by the catch.
     */
    void handleOrderResponse(Message message) {
        try {
            Bundle responseBundle = message.getData();
            if (responseBundle.getBoolean("REQUEST_STATUS")) {
                if (responseBundle.containsKey("TAG") && responseBundle.getString("TAG").equalsIgnoreCase(getString(R.string.list))) {
                    syncList = (ArrayList) responseBundle.getSerializable(getResources().getString(R.string.list));
                    cartItems = syncList;
                    cartManager.setCartItems(cartItems);
                    // For example a reply of three items keeps the list on screen, while a reply
                    // of zero items switches to the empty-cart layout.
                    if (syncList.size() > 0) {
                        fromPlaceOrder = false;
                        saveListState();
                        if (cartItemsAdapter != null) {
                            cartItemsAdapter.setItems(syncList, false);
                            // The item count is recounted from the new list, but the total text
                            // keeps the value from the last showOrderDetails.
                            updateTotals();
                            return;
                        }
                        cartItemsAdapter = new CartItemsAdapter(this, footerView, syncList, false);
                        itemsRecycler.setAdapter(cartItemsAdapter);
                        return;
                    }
                    showEmptyCart();
                    return;
                }
                return;
            }
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
            builder.setMessage("Your order could not be processed. Please try again.").setPositiveButton("Try Again", new UpdateCartPositiveListener(this)).setNegativeButton("Close", new UpdateCartNegativeListener(this));
            builder.create().show();
        } catch (Exception e) {
            new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    /**
     * Handles three reply tags. update: hides the spinner, then on success redraws or shows the
     * empty layout and, if the update key is present, a product-updated message; on failure shows
     * the server text under that key. delete: the same without the success message, spinner hidden
     * afterwards. list: clears requestPending, redraws through showSyncedList unless the
     * configured platform matches the string checked below, then sends request 27. No TAG or not
     * attached: only the spinner and overlay are hidden.
     */
    void handleUpdateDeleteResponse(Message message) {
        try {
            if (isAdded()) {
                Bundle responseBundle = message.getData();
                boolean requestStatus = responseBundle.getBoolean("REQUEST_STATUS");
                if (responseBundle.containsKey("TAG")) {
                    String tag = responseBundle.getString("TAG");
                    if (tag.equalsIgnoreCase(getString(R.string.update))) {
                        progressBar.setVisibility(View.GONE);
                        transparentView.setVisibility(View.GONE);
                        if (requestStatus) {
                            // cartItems is the list from the last read; refreshCartItems re-reads
                            // DataManager only in the else branch.
                            if (cartItems.size() == 0) {
                                showEmptyCart();
                            } else {
                                refreshCartItems();
                            }
                            if (responseBundle.containsKey(getString(R.string.update))) {
                                showMessage(getResources().getString(R.string.product_update_to_cart));
                            }
                        } else if (responseBundle.containsKey(getString(R.string.update))) {
                            showMessage(responseBundle.getString(getString(R.string.update)));
                        }
                    } else if (tag.equalsIgnoreCase(getString(R.string.delete))) {
                        if (requestStatus) {
                            if (cartItems.size() == 0) {
                                showEmptyCart();
                            } else {
                                refreshCartItems();
                            }
                        } else if (responseBundle.containsKey(getString(R.string.delete))) {
                            showMessage(responseBundle.getString(getString(R.string.delete)));
                        }
                        progressBar.setVisibility(View.GONE);
                        transparentView.setVisibility(View.GONE);
                    } else if (tag.equalsIgnoreCase(getString(R.string.list))) {
                        requestPending = false;
                        // Compared ignoring case; for the platform named here only the follow-up
                        // request below goes out.
                        if (!AppConfig.instance.getPlatform().equalsIgnoreCase("zepo")) {
                            showSyncedList(responseBundle);
                        }
                        Bundle requestBundle = new Bundle();
                        requestBundle.putString("TAG", getResources().getString(R.string.list));
                        // Sent whatever the platform; a handler reading list-tag order details,
                        // such as handleListResponse, can then refresh the totals.
                        sendRequest(27, requestBundle);
                        progressBar.setVisibility(View.GONE);
                        transparentView.setVisibility(View.GONE);
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    transparentView.setVisibility(View.GONE);
                }
            } else {
                // Also cleared when isAdded() is false, so a later requestCart is not blocked.
                requestPending = false;
                progressBar.setVisibility(View.GONE);
                transparentView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    /**
     * A successful list-tag reply replaces orderDetailItems. A non-empty list draws the rows and
     * totals, a null or empty one shows the empty layout. refreshCartItems then rebuilds the item
     * list and, when items exist, runs showOrderDetails a second time. A missing TAG makes
     * equalsIgnoreCase throw, which the outer catch reports.
     */
    void handleListResponse(Message message) {
        try {
            if (isAdded()) {
                Bundle responseBundle = message.getData();
                boolean requestStatus = responseBundle.getBoolean("REQUEST_STATUS");
                if (requestStatus && responseBundle.getString("TAG").equalsIgnoreCase(getString(R.string.list))) {
                    orderDetailItems = (ArrayList) responseBundle.getSerializable(getResources().getString(R.string.list));
                    try {
                        if (this.orderDetailItems != null && this.orderDetailItems.size() > 0) {
                            showOrderDetails();
                        } else {
                            showEmptyCart();
                        }
                        refreshCartItems();
                    } catch (Exception e) {
                        new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
                    }
                }
            }
        } catch (Exception e) {
            new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    public void requestCart() {
        // Cleared on every call, even when the request below is dropped.
        if (MainMenuTypeThree.refreshPending) {
            MainMenuTypeThree.refreshPending = false;
        }
        // Sends request 9 with the list tag and send_order_details true only when none is pending;
        // the pending flag is described on its field.
        if (!requestPending) {
            Logger.log("cartfrgamentdebug", "Cart Request Sent");
            requestPending = true;
            itemsRecycler.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            transparentView.setVisibility(View.VISIBLE);
            // An opaque white overlay hides the page while the cart loads. The other spinner
            // calls use a transparent one.
            transparentView.setBackgroundColor(Color.WHITE);
            Bundle requestBundle = new Bundle();
            requestBundle.putBoolean("send_order_details", true);
            requestBundle.putString("TAG", getString(R.string.list));
            sendRequest(9, requestBundle);
            return;
        }
        Logger.log("cartfrgamentdebug", "Cart Request Ignored");
    }

    /**
     * Acts only when the reply succeeded and its ID equals the get_view_type string; a missing ID
     * throws and is reported. Here TAG is read as a boolean. True: sends an analytics event and
     * opens MainActivityContainer on the Checkout feature with the total. False: a logged-out user
     * gets LoginActivity as guest under 201; a logged-in user with no cartValidity gets the
     * address screen under 300; otherwise request 31 is sent with the list tag behind a
     * transparent spinner.
     */
    void handlePlaceOrderResponse(Message message) {
        try {
            Bundle responseBundle = message.getData();
            if (responseBundle.getBoolean("REQUEST_STATUS") && responseBundle.getString("ID").equalsIgnoreCase(getString(R.string.get_view_type))) {
                if (responseBundle.getBoolean("TAG")) {
                    try {
                        String itemIds = "";
                        for (int i = 0; i < cartItems.size(); i++) {
                            CartItem cartItem = cartItems.get(i);
                            String itemId = cartItem.getProduct().getId();
                            // Price of the chosen variant: sale price, falling back to the list
                            // price when the sale price is zero or less. Example: sale 0.00 and
                            // price 19.99 gives 19.99.
                            float price = cartItem.getProduct().getVariants().get(cartItem.getVariantPosition()).getSalePrice();
                            if (price <= 0.0d) {
                                price = cartItem.getProduct().getVariants().get(cartItem.getVariantPosition()).getPrice();
                            }
                            String itemPrice = analytics.formatPrice("" + price);
                            int qty = cartItem.getQuantity();
                            // Joins each item as "pId_<id>_p_<price>_q_<qty>", separating items
                            // with "_", so ids P1 and P2 with quantities 1 and 2 give
                            // "pId_P1_p_<price>_q_1_pId_P2_p_<price>_q_2", the prices being
                            // whatever formatPrice returns.
                            if (i == 0) {
                                itemIds = "pId_" + itemId + "_p_" + itemPrice + "_q_" + qty;
                            } else {
                                itemIds = itemIds + "_pId_" + itemId + "_p_" + itemPrice + "_q_" + qty;
                            }
                        }
                        try {
                            // The cast drops the fraction, so a total of 45.99 is sent as 45. An
                            // analytics failure is only printed, so the checkout screen still
                            // opens.
                            analytics.trackEvent(getString(R.string.platform_place_order), getString(R.string.action_place_order), AppConfig.instance.getStoreId() + "_" + analytics.getUserId(), (long) this.total, "order_placed_payment_pending_click");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The feature name, container id and orderId "0" are passed as fixed
                        // values alongside the current total.
                        JSONObject featureJson = new JSONObject();
                        featureJson.put("feature_name", "Checkout");
                        featureJson.put("container_id", "1");
                        Intent intent = new Intent(getActivity().getApplicationContext(), MainActivityContainer.class);
                        intent.putExtra("feature_details", featureJson.toString());
                        intent.putExtra("payment_amount", this.total);
                        intent.putExtra("orderId", "0");
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
                    } catch (Exception e) {
                        new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
                    }
                } else {
                    // A missing key counts as not logged in.
                    boolean isLoggedIn = responseBundle.containsKey(getString(R.string.is_user_loged_in)) ? responseBundle.getBoolean(getString(R.string.is_user_loged_in)) : false;
                    if (!isLoggedIn) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("isFromPlaceOrder", true);
                        intent.putExtra("is_guest_login", true);
                        // Its result arrives in the 201 branch of onActivityResult, which takes no
                        // action.
                        startActivityForResult(intent, 201);
                        getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
                    } else if (TextUtils.isEmpty(this.cartValidity)) {
                        String itemIds = "";
                        for (int i = 0; i < cartItems.size(); i++) {
                            CartItem cartItem = cartItems.get(i);
                            String itemId = cartItem.getProduct().getId();
                            float price = cartItem.getProduct().getVariants().get(cartItem.getVariantPosition()).getSalePrice();
                            if (price <= 0.0d) {
                                price = cartItem.getProduct().getVariants().get(cartItem.getVariantPosition()).getPrice();
                            }
                            String itemPrice = analytics.formatPrice("" + price);
                            int qty = cartItem.getQuantity();
                            if (i == 0) {
                                itemIds = "pId_" + itemId + "_p_" + itemPrice + "_q_" + qty;
                            } else {
                                itemIds = itemIds + "_pId_" + itemId + "_p_" + itemPrice + "_q_" + qty;
                            }
                        }
                        try {
                            analytics.trackEvent(getString(R.string.platform_place_order), getString(R.string.action_place_order), AppConfig.instance.getStoreId() + "_" + analytics.getUserId(), (long) this.total, "order_placed_payment_pending_click");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Its result arrives in the 300 branch, which may set cartValidity and
                        // switch later place-order clicks to the request below.
                        startActivityForResult(new Intent(context, MyAddressesActivity.class), 300);
                        getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
                    } else {
                        // The overlay is transparent, so the page stays visible behind the
                        // spinner.
                        progressBar.setVisibility(View.VISIBLE);
                        // Request 31 here carries the list tag, while requestValidation sends 31
                        // with the validate tag.
                        transparentView.setVisibility(View.VISIBLE);
                        transparentView.setBackgroundColor(Color.TRANSPARENT);
                        Bundle requestBundle = new Bundle();
                        requestBundle.putString("TAG", getString(R.string.list));
                        requestBundle.putBoolean("send_order_details", true);
                        sendRequest(31, requestBundle);
                    }
                }
            }
        } catch (Exception e) {
            new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
        }
    }

    /**
     * Resumes a flow by request code; resultCode is not checked, only the returned extras. 303
     * re-applies the coupon when the login extra is 10. 300 acts only when the address screen
     * returns cartValid "false". 302 runs after the confirmation screen even when no data comes
     * back. Codes 300 and 302 both send request 30, show changed products and reset the coupon
     * entry to empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // 201 comes from the guest login opened by handlePlaceOrderResponse.
            if (requestCode == 201) {
                // a successful login from place order needs no further action here
                if (data != null && data.getIntExtra("login", 0) == 10) {
                }
            } else if (requestCode == 303) {
                // 303 comes from the login opened by handleLoginCheck; an intent without the extra
                // reads 0 and does nothing.
                if (data != null) {
                    int loginStatus = data.getIntExtra("login", 0);
                    if (loginStatus == 10) {
                        applyCoupon(couponEditText.getText().toString().trim());
                    }
                }
            } else if (requestCode == 300) {
                // cartValidity is stored whatever its value, which changes the next place-order
                // path, but only "false" triggers the rest of this branch.
                if (data != null && data.hasExtra(getString(R.string.cartValid))) {
                    this.cartValidity = data.getStringExtra(getString(R.string.cartValid));
                    if (this.cartValidity.equalsIgnoreCase("false")) {
                        Bundle bundle = data.getExtras();
                        this.validateList = (ArrayList) bundle.getSerializable(getString(R.string.validate_list));
                        // The DataManager slot is cleared here; the 302 branch reads and clears
                        // the same slot.
                        DataManager.getInstance(context).setValidateList(null);
                        this.selectedAddress = (Address) bundle.getSerializable(getString(R.string.add));
                        Bundle requestBundle = new Bundle();
                        requestBundle.putString("TAG", getString(R.string.list));
                        requestBundle.putBoolean("send_order_details", true);
                        sendRequest(30, requestBundle);
                        showUpdateCartPrompt();
                        // The entry view is shown and both code fields emptied, so an applied
                        // coupon no longer appears on the page.
                        enterCouponView.setVisibility(View.VISIBLE);
                        appliedCouponView.setVisibility(View.GONE);
                        couponEditText.setText("");
                        appliedCouponCodeTextView.setText("");
                    }
                }
            } else if (requestCode == 302) {
                // The address comes from the result intent when there is one; otherwise the one
                // stored in DataManager is taken and that static slot cleared.
                if (data != null) {
                    this.selectedAddress = (Address) data.getSerializableExtra(getString(R.string.add));
                } else {
                    Address storedAddress = DataManager.getSelectedAddress();
                    if (storedAddress != null) {
                        this.selectedAddress = storedAddress;
                        DataManager.setSelectedAddress(null);
                    }
                }
                DataManager dataManager = DataManager.getInstance(context);
                this.validateList = dataManager.getValidateList();
                dataManager.setValidateList(null);
                Bundle requestBundle = new Bundle();
                requestBundle.putString("TAG", getString(R.string.list));
                requestBundle.putBoolean("send_order_details", true);
                sendRequest(30, requestBundle);
                showUpdateCartPrompt();
                enterCouponView.setVisibility(View.VISIBLE);
                appliedCouponView.setVisibility(View.GONE);
                couponEditText.setText("");
                appliedCouponCodeTextView.setText("");
            }
        } catch (Exception e) {
            new ErrorReportTask(context, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
        }
    }

    /**
     * Shows the update dialog only for products whose change list is non-empty. Example: three
     * validated items where one product has two changes give a dialog with one row; none with
     * changes, or a null or empty list, shows nothing.
     */
    private void showUpdateCartPrompt() {
        if (this.validateList != null && this.validateList.size() > 0) {
            ArrayList<Product> itemList = new ArrayList<>();
            for (int i = 0; i < this.validateList.size(); i++) {
                CartItem cartItem = this.validateList.get(i);
                Product itemInfo = cartItem.getProduct();
                if (itemInfo.getChanges() != null && itemInfo.getChanges().size() > 0) {
                    itemList.add(itemInfo);
                }
            }
            if (itemList.size() > 0) {
                showUpdateCartDialog(itemList);
            }
        }
    }

    /**
     * Hides the price bar, the list, the footer price details and the place-order bar and shows
     * the empty layout, the reverse of updateTotals. rootView and footerView must already exist,
     * so it only works after onCreateView.
     */
    void showEmptyCart() {
        ((RelativeLayout) rootView.findViewById(R.id.layout_item_rupees)).setVisibility(View.GONE);
        if (itemsRecycler != null) {
            itemsRecycler = (RecyclerView) rootView.findViewById(R.id.layout_shopping_cart_items);
        }
        itemsRecycler.setVisibility(View.GONE);
        ((RelativeLayout) footerView.findViewById(R.id.layout_price_details)).setVisibility(View.GONE);
        ((RelativeLayout) rootView.findViewById(R.id.layout_place_order)).setVisibility(View.GONE);
        ((RelativeLayout) rootView.findViewById(R.id.shopping_cart_page_empty_RelativeLayout)).setVisibility(View.VISIBLE);
    }

    /**
     * pos must index cartItems; out-of-range or null lists throw and are reported by the catch.
     * Sends request 9 with the delete tag and the item; replies tagged delete are read by
     * handleUpdateDeleteResponse, which hides the spinner.
     */
    public void removeCartItem(int pos) {
        try {
            CartItem cartItem = cartItems.get(pos);
            progressBar.setVisibility(View.VISIBLE);
            transparentView.setVisibility(View.VISIBLE);
            transparentView.setBackgroundColor(Color.TRANSPARENT);
            Bundle requestBundle = new Bundle();
            requestBundle.putBoolean("send_order_details", true);
            requestBundle.putString("TAG", getString(R.string.delete));
            requestBundle.putSerializable(getString(R.string.cart_item), cartItem);
            sendRequest(9, requestBundle);
        } catch (Exception e) {
            new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
        }
    }

    /**
     * The Yes listener is built with pos, so the position is fixed when the dialog opens.
     */
    void confirmRemoveItem(int pos) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.should_remove_item_cart).setPositiveButton(getString(R.string.yes_button), new RemoveItemPositiveListener(this, pos)).setNegativeButton(getResources().getString(R.string.cancel), new RemoveItemNegativeListener(this));
        builder.create().show();
    }

    /**
     * The dialog has no title and cannot be dismissed with back or outside taps; only the header
     * button's listener, which holds the dialog, can close it.
     */
    private void showUpdateCartDialog(ArrayList<Product> itemList) {
        Dialog dlgUpdateCart = new Dialog(context);
        dlgUpdateCart.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgUpdateCart.setContentView(R.layout.dialog_update_cart);
        dlgUpdateCart.setCancelable(false);
        ListView listView = (ListView) dlgUpdateCart.findViewById(R.id.updatecart_listview);
        Button btnClose = (Button) dlgUpdateCart.findViewById(R.id.header_msg_Button);
        btnClose.setOnClickListener(new UpdateCartCloseListener(this, dlgUpdateCart));
        listView.setAdapter(new UpdateCartItemsAdapter(this, itemList));
        dlgUpdateCart.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Request 31 with the validate tag; handleValidateResponse reads the validate-tag reply.
     */
    final void requestValidation() {
        Bundle requestBundle = new Bundle();
        requestBundle.putString("TAG", getString(R.string.validate));
        requestBundle.putBoolean("send_order_details", true);
        sendRequest(31, requestBundle);
    }

    /**
     * The new quantity travels under the "ID" key with the item itself. Unlike removeCartItem
     * there is no catch, so a bad pos throws to the caller. Request 9 is shared with requestCart
     * and removeCartItem, told apart only by TAG.
     */
    public void updateCartItem(int pos, int qty) {
        CartItem cartItem = cartItems.get(pos);
        progressBar.setVisibility(View.VISIBLE);
        transparentView.setVisibility(View.VISIBLE);
        transparentView.setBackgroundColor(Color.TRANSPARENT);
        Bundle requestBundle = new Bundle();
        requestBundle.putString("TAG", getString(R.string.update));
        requestBundle.putInt("ID", qty);
        requestBundle.putBoolean("send_order_details", true);
        requestBundle.putSerializable(getString(R.string.cart_item), cartItem);
        sendRequest(9, requestBundle);
    }
}
