/*
 * Shows a category's or a search's products in a RecyclerView that switches between a two-column
 * grid and a single column, and pages them in from a bound service. No request goes out from
 * onCreate; once onServiceBound runs, category intents request type 12 and every intent requests
 * type 34, and all replies come back through replyMessenger to the handle* methods. loadProducts
 * sends the category, the chosen sort, the last loaded product as a paging cursor and any applied
 * filter as type 5. handleProductsPage appends each page and then either fetches again, shows the
 * end-of-list text, or shows the empty or error screen. The flags isLoading, productsEnd,
 * pageReceived, filterApplied and selectedSortIndex are shared by these steps and by the listener
 * classes given this activity.
 */
package com.normevo.store675.activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normevo.store675.R;
import com.normevo.store675.features.FeatureFactory;

import java.util.ArrayList;

import plobalapps.android.baselib.models.CategoryModel;
import plobalapps.android.baselib.model.FilterModel;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.model.SortTypeModel;
import plobalapps.android.baselib.utils.DataManager;
import plobalapps.android.baselib.utils.ErrorReportTask;

public class ProductActivity extends BaseServiceActivity {

    /**
     * Two managers are kept so the view toggle can swap them without rebuilding: gridLayoutManager
     * has two spans with a custom span lookup, singleColumnLayoutManager has one span and no
     * lookup.
     */
    GridLayoutManager singleColumnLayoutManager, gridLayoutManager;
    RecyclerView productRecyclerView;
    ProgressBar loadMoreProgress,imageProgressBar;
    TextView endOfListView;
    ArrayList<Product> productList;
    private String title;
    private LinearLayout sortLayout = null, filterLayout = null;
    TextView sortTextView = null, filterTextView = null;
    SortClickListener sortClickListener = null;
    AlertDialog sortDialog = null;
    ProductFilterClickListener filterClickListener = null;
    /**
     * Index into sortOptions of the chosen sort, or -1 for none. It is passed straight to
     * setSingleChoiceItems, where -1 leaves no option checked, and it turns the sort button green
     * when not -1.
     */
    int selectedSortIndex = -1;
    ArrayList<SortTypeModel> sortOptions = null;
    DataManager cartManager;
    private TextView cartCountView;
    private CategoryModel categoryModel;
    ArrayList<FilterModel> filterValues;
    private ImageView filterImage,sortImage;

    boolean isGridView = true;
    ProductListAdapter productAdapter = null;
    /**
     * Echo of the TAG from the last page reply, sent back with the next loadProducts request. It
     * starts empty, and a reply whose TAG is "1" clears the list before its items are added.
     */
    private String requestTag = "";
    /**
     * isLoading is true from the moment a page request goes out until handleProductsPage runs;
     * productsEnd holds the last reply's products_end flag.
     */
    boolean isLoading = false, productsEnd = false;
    /**
     * categoryId comes from the launching intent's ID extra; sortOrder comes from the category
     * model and is sent as SORT_ORDER with every page request.
     */
    String categoryId = "",sortOrder = "";
    private boolean showItemCount = false;
    /**
     * Adapter position redrawn by handleWishlistResult when a wishlist request succeeds; -1 until
     * something sets it.
     */
    int lastRequestPosition = -1;
    private boolean filterApplied = false;
    /**
     * pageReceived is cleared when a page is requested and set when handleProductsPage runs.
     */
    boolean refreshing = false, pageReceived = false;
    boolean internetErrorShown = false;
    RelativeLayout errorScreenView;
    private ImageView errorImage;
    private TextView errorTitle, errorDescription;
    private Button retryButton;
    private LinearLayout bottomLayout, buttonsLayout;
    private View footerView;
    public FeatureFactory featureFactory;
    /**
     * Shown by handleProductsPage when the first reply with products_end has no items and no
     * filter is applied; the next constant is used when a filter is applied.
     */
    private static final String NO_PRODUCTS_AVAILABLE_MSG = "Currently there are no products available in this category.";
    private static final String NO_PRODUCTS_AVAILABLE_FILTER_MSG = "Currently there are no products available for the applied filter.";
    private Messenger replyMessenger;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        productList = new ArrayList<>();
        title = getTitle().toString();
        cartManager = DataManager.getInstance(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once and reused. It holds the load-more progress bar and the end-of-list text,
        // and every new ProductListAdapter gets this same instance.
        footerView = inflater.inflate(R.layout.home_page_footer, productRecyclerView, false);
        loadMoreProgress = (ProgressBar) footerView.findViewById(R.id.home_screen_collections_popular_product_progress);
        endOfListView = (TextView) footerView.findViewById(R.id.home_screen_collections_popular_product_ends_textview);
        productRecyclerView = (RecyclerView) findViewById(R.id.product_recyclerview);

        // Two columns, the default view; the span lookup lets some rows take a different number of
        // spans than one.
        gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new ProductSpanSizeLookup(this));
        singleColumnLayoutManager = new GridLayoutManager(this, 1);
        // The activity starts in grid mode, matching isGridView = true.
        productRecyclerView.setLayoutManager(gridLayoutManager);

        productRecyclerView.setHasFixedSize(true);
        productRecyclerView.addOnScrollListener(new ProductScrollListener(this));
        imageProgressBar = (ProgressBar) findViewById(R.id.product_image_progressBar);
        // Every requestService call passes this Messenger, so all replies are handled by
        // ProductHandler for this activity.
        replyMessenger = new Messenger(new ProductHandler(this));
        // Starts empty so showSortDialog and loadProducts can run before the sort options reply
        // arrives.
        sortOptions = new ArrayList<>();

        sortLayout = (LinearLayout) findViewById(R.id.linear_layout_sort);
        filterLayout = (LinearLayout) findViewById(R.id.linear_layout_filter);

        sortTextView = (TextView) findViewById(R.id.textView_sort);
        filterTextView = (TextView) findViewById(R.id.textView_filter);
        filterImage = (ImageView) findViewById(R.id.imageview_filter_img);
        sortImage = (ImageView) findViewById(R.id.imageview_sort_img);

        sortClickListener = new SortClickListener(this);
        sortLayout.setOnClickListener(sortClickListener);
        sortTextView.setOnClickListener(sortClickListener);

        filterClickListener = new ProductFilterClickListener(this);
        filterLayout.setOnClickListener(filterClickListener);
        filterTextView.setOnClickListener(filterClickListener);

        featureFactory = FeatureFactory.getInstance(ProductActivity.this);

        errorScreenView = (RelativeLayout) findViewById(R.id.error_screen_view);
        errorImage = (ImageView) findViewById(R.id.error_screen_image);
        errorTitle = (TextView) findViewById(R.id.error_screen_title);
        errorDescription = (TextView) findViewById(R.id.error_screen_description);
        retryButton = (Button) findViewById(R.id.error_screen_retry_btn);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        buttonsLayout = (LinearLayout) findViewById(R.id.linear_layout_buttons);

        // The retry button on the error screen hands control to a listener class given this
        // activity.
        retryButton.setOnClickListener(new ProductReloadClickListener(this));

    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is invalidated, so the toggle icon and the cart badge are
        // refreshed from current state every time.
        MenuItem gridListViewMenuItem = menu.findItem(R.id.action_product_grid_list_view);
        MenuItem cartMenuItem = menu.findItem(R.id.action_cart);
        // The icon shows the layout the user would switch to: in grid mode it shows the list icon
        // and is titled list_view, and the other way round.
        if (isGridView) {
            gridListViewMenuItem.setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.list_view));
            gridListViewMenuItem.setTitle("list_view");
            try {
                // A view-type analytics event is sent every time the menu is prepared, not only on
                // a toggle; failures are printed and ignored.
                appSettings.trackEvent(getString(R.string.category_productlist),
                        getString(R.string.action_viewtype), "gridview", 1L);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            gridListViewMenuItem.setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.grid_view));
            gridListViewMenuItem.setTitle("grid_view");
            try {
                appSettings.trackEvent(getString(R.string.category_productlist),
                        getString(R.string.action_viewtype), "listview", 1L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cartMenuItem.setVisible(true);
        // The cart item uses a custom action view, so clicks go to its view's listener instead of
        // onOptionsItemSelected.
        View customView = cartMenuItem.getActionView();

        cartCountView = (TextView) customView.findViewById(R.id.cart_custom_menu_textView);
        updateCartCount();

        customView.setOnClickListener(new ProductCartClickListener(this));

        gridListViewMenuItem.setOnMenuItemClickListener(new ProductViewToggleListener(this));

        return true;
    }

    /**
     * Writes the cart size into the badge, so a cart of 3 items shows "3". With no badge view, no
     * list or an empty list it changes nothing, so the badge keeps whatever text it had.
     */
    private void updateCartCount() {
        ArrayList cartList;
        cartList = cartManager.getCartList();
        if (cartCountView != null && cartList != null && cartList.size() > 0) {
            cartCountView.setText(cartList.size() + "");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 100 that carries the list extra is handled; any other
        // result is ignored.
        if (requestCode == 100 && data != null && data.hasExtra(getString(R.string.list))) {
            // The list is cleared first because the filtered results start a fresh paging run with
            // TAG 0 and no last-product cursor.
            productList.clear();
            filterValues = (ArrayList<FilterModel>) data.getSerializableExtra(getString(R.string.list));
            if (networkHelper.isConnected()) {
                Bundle extras = new Bundle();
                if (categoryModel != null) {
                    extras.putSerializable(getString(R.string.categorymodel), categoryModel);
                }
                extras.putString("TAG", String.valueOf(0));
                extras.putString("ID", String.valueOf(categoryId));
                extras.putSerializable(getString(R.string.filter), filterValues);
                requestService(5, extras);

                imageProgressBar.setVisibility(View.VISIBLE);
                loadMoreProgress.setVisibility(View.GONE);
                errorScreenView.setVisibility(View.GONE);
                pageReceived = false;
                // Applying a filter drops the chosen sort, and the sort button goes gray again.
                selectedSortIndex = -1;
                updateSortFilterColors();
            }

            // These flags and the green filter color are set whether or not a request went out.
            filterApplied = true;
            isLoading = true;
            endOfListView.setVisibility(View.GONE);
            filterTextView.setTextColor(getResources().getColor(R.color.blackish_green));
            filterImage.setColorFilter(getResources().getColor(R.color.blackish_green));
        }
    }

    /**
     * Colors the sort button green when a sort is chosen and gray otherwise; any failure is sent
     * to ErrorReportTask instead of being thrown.
     */
    final void updateSortFilterColors() {
        try {
            if (selectedSortIndex != -1) {
                sortTextView.setTextColor(getResources().getColor(R.color.blackish_green));
                sortImage.setColorFilter(getResources().getColor(R.color.blackish_green));
            } else {
                sortTextView.setTextColor(getResources().getColor(R.color.gray_icon));
                sortImage.setColorFilter(getResources().getColor(R.color.gray_icon));
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (productAdapter != null) {
            // Rebinds every row from current data each time the activity returns to the
            // foreground.
            productAdapter.notifyDataSetChanged();
        }
        appSettings.trackScreen(getString(R.string.product_listing_screen));
    }


    /**
     * Builds a single-choice dialog of sort names with the current choice checked; the chosen item
     * is handled by ProductSortDialogListener, which gets the same array of labels.
     */
    final void showSortDialog() {
        /* Preparing sort options for the dialog */
        ArrayList<String> items = new ArrayList<>();
        // Names are added in sortOptions order, so a dialog index is also a sortOptions index,
        // which is what selectedSortIndex holds.
        for (int index = 0; index < sortOptions.size(); index += 1) {
            items.add(sortOptions.get(index).getName());
        }
        final CharSequence[] optionsCharSeq = items.toArray(new CharSequence[items.size()]);

        AlertDialog.Builder builder;
        // On API 21 and later the dialog uses the platform Material light alert theme; older
        // versions get the default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle(getString(R.string.sort));
        builder.setSingleChoiceItems(optionsCharSeq, selectedSortIndex, new ProductSortDialogListener(this, optionsCharSeq));

        sortDialog = builder.create();
        WindowManager.LayoutParams lp = sortDialog.getWindow().getAttributes();
        // The animation style is set on the window attributes before show(), so it is used when
        // the dialog opens.
        lp.windowAnimations = R.style.sortDialogAnimation;
        sortDialog.show();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only search intents are handled here; other new intents are left to the base class.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            handleSearchIntent(intent);
        }
    }

    /**
     * Fills the list with products passed inside a search intent instead of requesting them. A
     * missing or empty product list closes the activity with the slide-out animation, and any
     * exception is reported rather than thrown.
     */
    private void handleSearchIntent(Intent intent) {
        try {
            if (intent.hasExtra(getString(R.string.title))) {
                title = intent.getStringExtra(getString(R.string.title));
            }
            // The title field keeps its earlier value when the intent has no title extra.
            setTitle(title);
            productList = (ArrayList<Product>) intent.getExtras().getSerializable(getResources().getString(R.string.product_list));
            if (productList != null && productList.size() > 0) {
                setupProductList(false);
                if (productList.size() > 0) {
                    if (showItemCount) {
                        toolbar.setSubtitle(productList.size() + " items");
                    }
                    productAdapter.notifyDataSetChanged();
                    imageProgressBar.setVisibility(View.GONE);
                } else {
                    imageProgressBar.setVisibility(View.VISIBLE);
                }
            } else {
                finish();
                overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }

    @Override
    protected void onServiceBound(ComponentName className, IBinder service) {
        Intent intent = getIntent();
        // A search intent brings its products with it, so this branch makes no type 12 request.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            handleSearchIntent(intent);
        } else {
            categoryId = intent.getStringExtra("ID");
            if (intent.hasExtra(getString(R.string.categorymodel))) {
                categoryModel = (CategoryModel) intent.getSerializableExtra(getString(R.string.categorymodel));
            }
            if (intent.hasExtra(getString(R.string.title))) {
                title = intent.getStringExtra(getString(R.string.title));
            }
            // The title may hold HTML markup, so it is rendered through Html.fromHtml; a null or
            // empty title gives an empty title bar.
            if (!TextUtils.isEmpty(title)) {
                setTitle(Html.fromHtml(title));
            } else {
                setTitle("");
            }
            // The full-screen spinner stays up until a page reply or an error hides it.
            imageProgressBar.setVisibility(View.VISIBLE);
            requestService(12, new Bundle());
        }
        Bundle setting = new Bundle();
        setting.putString("TAG", getString(R.string.product));
        // Type 34 with the product tag is sent for both search and category intents.
        requestService(34, setting);

    }

    /**
     * Requests the next page of products, or the first when the list is empty. The last loaded
     * product is sent as the cursor; when there is none the full-screen spinner is shown. Offline
     * it only toasts and clears the loading state.
     */
    final void loadProducts() {
        try {
            // Cleared before the request so handleProductsPage can mark the reply's arrival.
            pageReceived = false;
            if (networkHelper.isConnected()) {
                isLoading = true;
                Bundle extras = new Bundle();
                extras.putString("ID", String.valueOf(categoryId));
                extras.putString("TAG", requestTag);
                String sortParam = null;
                if (selectedSortIndex != -1) {
                    updateSortFilterColors();
                    // A sort is sent only when both field and direction are non-empty; field
                    // "price" and direction "asc" give ORDER "price+asc", otherwise ORDER is null.
                    if (!TextUtils.isEmpty(sortOptions.get(selectedSortIndex).getField()) && !TextUtils.isEmpty(sortOptions.get(selectedSortIndex).getDirection())) {
                        sortParam = sortOptions.get(selectedSortIndex).getField() + "+" + sortOptions.get(selectedSortIndex).getDirection();
                    }
                }
                extras.putString("ORDER", sortParam);
                extras.putString("SORT_ORDER", sortOrder);
                if (categoryModel != null) {
                    extras.putSerializable(getString(R.string.categorymodel), categoryModel);
                }
                if (productList != null && productList.size() > 0) {
                    extras.putSerializable(getString(R.string.product_list), productList.get(productList.size() - 1));
                } else {
                    imageProgressBar.setVisibility(View.VISIBLE);
                }
                // Filter values go into the extras only once a filter has been applied, so the
                // server default filter is used before that.
                if (filterApplied) {
                    extras.putSerializable(getString(R.string.filter), filterValues);
                    requestService(5, extras);
                } else {
                    requestService(5, extras);
                }
            } else {
                showToast(getString(R.string.check_internet));
                // Clearing isLoading here lets a later scroll or retry try again once the network
                // is back.
                isLoading = false;
                loadMoreProgress.setVisibility(View.GONE);
                endOfListView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }

    public void requestService(int type, Bundle extras) {
        sendToService(type, extras, replyMessenger);
    }

    /**
     * Redraws the single row at lastRequestPosition when the wishlist reply reports success; a
     * failed reply changes nothing.
     */
    void handleWishlistResult(Message msg) {
        try {
            Bundle data = msg.getData();
            boolean requestStatus = data.getBoolean("REQUEST_STATUS");
            if (requestStatus) {
                productAdapter.notifyItemChanged(lastRequestPosition);
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }

    /**
     * Stores the sort options, shows the sort button only when there are options and the device is
     * online, and picks the preselected sort from the category's sort order. It then requests the
     * first page, which is what starts product loading for category intents.
     */
    void handleSortOptions(Message msg) {
        try {
            Bundle data = msg.getData();
            boolean requestStatus = data.getBoolean("REQUEST_STATUS");
            if (requestStatus) {
                sortOptions = (ArrayList<SortTypeModel>) data.getSerializable(getResources().getString(R.string.avail_soting_type_list));

                if (sortOptions.size() > 0 && networkHelper.isConnected()) {
                    sortLayout.setVisibility(View.VISIBLE);
                    buttonsLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    sortLayout.setVisibility(View.GONE);
                }

                // The first option whose code appears anywhere in sortOrder wins; with sortOrder
                // "price-desc" and codes title, price, index 1 is chosen because "title" is not
                // contained.
                sortOrder = categoryModel.getSortOrder();
                if (!TextUtils.isEmpty(sortOrder)) {
                    for (int index = 0; index < sortOptions.size(); index++) {
                        SortTypeModel sortOption = sortOptions.get(index);
                        if (sortOrder.contains(sortOption.getCode())) {
                            selectedSortIndex = index;
                            break;
                        }
                    }
                }
                // The first page is requested only when no load is in flight and the device is
                // online; in every other case the spinner is hidden and the check-internet error
                // screen is shown.
                if (!isLoading && networkHelper.isConnected()) {
                    loadProducts();
                    isLoading = true;
                } else {
                    imageProgressBar.setVisibility(View.GONE);
                    showErrorState(getString(R.string.check_internet));
                }
            } else {
                sortLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }

    /**
     * Takes the default filter values from the reply when its TAG matches the list key. Replies
     * are ignored once the user has applied a filter, so their choice is not overwritten; an empty
     * list hides the filter button, and a null list leaves it as is.
     */
    void handleFilterValues(Message msg) {
        try {
            Bundle data = msg.getData();
            String extraKey = data.getString("TAG");
            if (extraKey.equalsIgnoreCase(getString(R.string.list)) && !filterApplied) {
                filterValues = (ArrayList<FilterModel>) data.getSerializable(getString(R.string.list));
                if (filterValues != null && filterValues.size() == 0) {
                    filterLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }

    /**
     * On a successful reply, shows or hides the filter button from its filter flag; the bottom
     * bars are shown only when online. A failed reply changes nothing.
     */
    void handleFilterVisibility(Message msg) {
        try {
            Bundle data = msg.getData();
            if (data.getBoolean("REQUEST_STATUS")) {
                if (data.getBoolean(getString(R.string.filter))) {
                    filterLayout.setVisibility(View.VISIBLE);
                    if (networkHelper.isConnected()) {
                        buttonsLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    filterLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }

    /**
     * Replaces the whole list with the reply's products instead of appending, then scrolls to the
     * top. The spinner is hidden even when the request failed.
     */
    final void handleProductsResult(Message msg) {
        try {
            Bundle data = msg.getData();
            boolean requestStatus = data.getBoolean("REQUEST_STATUS");
            imageProgressBar.setVisibility(View.GONE);
            productRecyclerView.setVisibility(View.VISIBLE);
            if (requestStatus) {
                productList = (ArrayList<Product>) data.getSerializable(getResources().getString(R.string.product_list));
                if (productAdapter != null) {
                    productAdapter.notifyDataSetChanged();
                } else {
                    setupProductList(false);
                }
                productRecyclerView.scrollToPosition(0);
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }

    /**
     * Handles one page reply. The list is cleared first when the reply's TAG is "1"; new items are
     * then appended. An empty page on a non-empty list shows the end text if products_end is set
     * and fetches again otherwise; on an empty list it shows the empty screen or fetches again. A
     * failed reply with a message shows footer error text when items exist and the error screen
     * when none do.
     */
    final void handleProductsPage(Message msg) {
        pageReceived = true;
        imageProgressBar.setVisibility(View.GONE);
        productRecyclerView.setVisibility(View.VISIBLE);
        try {
            Bundle data = msg.getData();
            boolean requestStatus = data.getBoolean("REQUEST_STATUS");
            // Cleared before the branches below, because some of them call loadProducts, which
            // sets it again.
            isLoading = false;
            loadMoreProgress.setVisibility(View.GONE);
            if (requestStatus) {
                ArrayList<Product> newItems = (ArrayList<Product>) data.getSerializable(getResources().getString(R.string.product_list));
                productsEnd = data.getBoolean("products_end");
                requestTag = data.getString("TAG");
                if ("1".equals(requestTag)) {
                    productList.clear();
                    setupProductList(false);
                    productRecyclerView.scrollToPosition(0);
                }
                if (newItems != null && newItems.size() > 0) {
                    errorScreenView.setVisibility(View.GONE);
                    productList.addAll(newItems);
                    setupProductList(false);

                } else if (productList != null && productList.size() >= 1) {
                    if (productsEnd) {
                        endOfListView.setVisibility(View.VISIBLE);
                        endOfListView.setText(getString(R.string.product_list_end));
                    } else {
                        // An empty page that is not the last one triggers the next request at
                        // once, so a run of empty pages keeps fetching until items arrive or
                        // products_end is set.
                        loadProducts();
                        loadMoreProgress.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (productsEnd) {
                        String errorMsg;
                        if (filterApplied) {
                            errorMsg = NO_PRODUCTS_AVAILABLE_FILTER_MSG;
                        } else {
                            errorMsg = NO_PRODUCTS_AVAILABLE_MSG;
                        }
                        showEmptyState(errorMsg);
                        // The empty screen has no retry, and its bottom bars are hidden; the block
                        // after the catch shows them again when a filter is applied, so the user
                        // can change the filter.
                        retryButton.setVisibility(View.GONE);
                        buttonsLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                    } else {
                        loadProducts();
                        loadMoreProgress.setVisibility(View.VISIBLE);
                    }
                }
            } else if (data.containsKey(getString(R.string.message))) {
                String errorMsg = data.getString(getString(R.string.message));
                if (productList != null && productList.size() >= 1) {
                    loadMoreProgress.setVisibility(View.GONE);
                    endOfListView.setVisibility(View.VISIBLE);
                    endOfListView.setText(R.string.popular_product_end_error);
                } else {
                    showErrorState(errorMsg);
                }
            }
            // The reply's filter flag, when present, decides the filter button color no matter
            // whether the request succeeded.
            if (data.containsKey(getString(R.string.filter))) {
                if (data.getBoolean(getString(R.string.filter))) {
                    filterTextView.setTextColor(getResources().getColor(R.color.blackish_green));
                    filterImage.setColorFilter(getResources().getColor(R.color.blackish_green));
                } else {
                    filterTextView.setTextColor(getResources().getColor(R.color.gray_icon));
                    filterImage.setColorFilter(getResources().getColor(R.color.gray_icon));
                }
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
        // Runs after the try so it applies even when an exception was reported.
        if (filterApplied) {
            buttonsLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Creates a new adapter when none exists or isRefresh is true, and otherwise only notifies the
     * current one; each new adapter gets the shared footerView. An empty or null list hides the
     * RecyclerView instead.
     */
    void setupProductList(boolean isRefresh) {
        if (productList != null && productList.size() > 0) {
            if (productAdapter != null && !isRefresh) {
                productAdapter.notifyDataSetChanged();
            } else {
                productAdapter = new ProductListAdapter(this, footerView, this);
                productRecyclerView.setAdapter(productAdapter);
            }
            productRecyclerView.setVisibility(View.VISIBLE);
            if (showItemCount) {
                toolbar.setSubtitle(productList.size() + " items");
            }

        } else {
            productRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows only the description on the error screen, hiding its image and title; an empty message
     * keeps the earlier description text.
     */
    private void showEmptyState(String errorMsg) {
        errorScreenView.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.GONE);
        errorTitle.setVisibility(View.GONE);
        errorDescription.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(errorMsg)) {
            errorDescription.setText(errorMsg);
        }
    }

    /**
     * Shows the full error screen with image, title and description and hides the sort and filter
     * bars; an empty message keeps the earlier description text.
     */
    void showErrorState(String errorMsg) {
        errorScreenView.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.VISIBLE);
        errorTitle.setVisibility(View.VISIBLE);
        errorDescription.setVisibility(View.VISIBLE);
        buttonsLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(errorMsg)) {
            errorDescription.setText(errorMsg);
        }
    }

}
