/*
 * Shows a product search screen that lists store categories until a search returns products, then
 * replaces the category list with a two-column product grid. Work goes out as numbered requests
 * through sendRequest, and the handle...Response methods each take a reply message and update
 * shared fields such as products, currentTag, productsEnd, paginationEnabled and isLoading. Once
 * the service is bound, categories are read from the DataManager cache and fetched only when that
 * cache is empty. Search results arrive in pages: each request carries the field text and
 * currentTag, a reply is used only if its keywords still match the field, a tag of "1" starts a
 * new list and later pages are appended.
 */
package com.normevo.store675.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normevo.store675.R;
import com.normevo.store675.adapters.CategoryListAdapter;
import com.normevo.store675.features.FeatureFactory;

import java.util.ArrayList;

import plobalapps.android.baselib.models.CategoryModel;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.util.AppConfig;
import plobalapps.android.baselib.utils.DataManager;
import plobalapps.android.baselib.utils.ErrorReportTask;

public class SearchProductActivity extends BaseActivity {

    private ImageView backArrowImageView;

    /**
     * Listens for the "category_broadcast" action only between onResume and onPause.
     */
    private CollectionUpdateReceiver categoryReceiver;
    private RelativeLayout noRecentSearchLayout;
    ArrayList<CategoryModel> categories;
    RecyclerView productRecyclerView;
    ProductAdapter productAdapter;
    ProgressBar progressBar;
    EditText searchEditText;
    ImageView searchIconImageView;

    private Messenger messenger;
    private View loadMoreFooter;
    ProgressBar loadMoreProgressBar;
    protected SharedPreferences preferences;
    private CategoryListAdapter categoryAdapter = null;
    boolean isLoading;
    ImageView closeIconImageView;

    /**
     * Index of the product row that handleItemUpdate refreshes; -1 means no row is selected, and
     * then nothing is refreshed.
     */
    int selectedPosition = -1;
    private boolean isRequestPending = false;
    Handler handler = null;
    Runnable searchRunnable = null;
    ExpandableListView categoriesListView;

    /**
     * Set only from a successful pagination reply. While false, loadCategories hides the spinner
     * instead of sending request 39, and a failed products reply sends nothing.
     */
    boolean paginationEnabled = false;
    boolean offlineToastShown = false;
    FeatureFactory featureFactory;
    private View footerView;
    ProgressBar footerProgressBar;
    TextView footerEndTextView;
    GridLayoutManager gridLayoutManager;

    /**
     * Copied from the "products_end" flag of an accepted search reply; when true, an empty page
     * stops the paging loop instead of requesting the next page.
     */
    boolean productsEnd = false;
    boolean isSearchInProgress = false;
    /**
     * Page tag sent with each search request and replaced by the TAG of each accepted reply. It
     * starts at "0", and a reply tagged "1" that carries products clears the list before they are
     * added.
     */
    String currentTag = "0";
    boolean isGridView = true;
    DataManager dataManager;
    /**
     * Search results gathered across pages; cleared only when a reply tagged "1" carries at least
     * one product.
     */
    ArrayList<Product> products;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_product);

        categoryReceiver = new CollectionUpdateReceiver(this);
        preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        products = new ArrayList<Product>();
        categoriesListView = (ExpandableListView) findViewById(R.id.search_categories_ExpandableListView);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        loadMoreFooter = inflater.inflate(R.layout.load_more_footer, null);
        // The footer is attached before setupCategoryList sets an adapter, an order that older
        // ListView versions require.
        categoriesListView.addFooterView(loadMoreFooter);

        loadMoreProgressBar = (ProgressBar) loadMoreFooter.findViewById(R.id.load_more_progressBar);

        dataManager = DataManager.getInstance(this);

        // Wraps a SearchProductHandler; sendRequest passes this messenger with every request as
        // the reply channel.
        messenger = new Messenger(new SearchProductHandler(this));
        backArrowImageView = (ImageView) findViewById(R.id.search_product_backarrow_imageview);
        backArrowImageView.setColorFilter(getResources().getColor(R.color.button_search_back));

        featureFactory = FeatureFactory.getInstance(this);

        searchRunnable = new DeferredLoadRunnable(this);

        backArrowImageView.setOnClickListener(new SearchBackClickListener(this));
        searchIconImageView = (ImageView) findViewById(R.id.search_product_searchicon_imageview);
        searchIconImageView.setColorFilter(getResources().getColor(R.color.button_search_back));

        closeIconImageView = (ImageView) findViewById(R.id.search_product_closeicon_imageview);
        closeIconImageView.setColorFilter(getResources().getColor(R.color.button_search_back));

        closeIconImageView.setOnClickListener(new SearchClearClickListener(this));

        searchEditText = (EditText) findViewById(R.id.search_product_search_edittext);
        // The soft keyboard stays hidden when the screen opens instead of appearing for the search
        // field.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        noRecentSearchLayout = (RelativeLayout) findViewById(R.id.search_product_no_recent_search_relativelayout);
        handler = new Handler();

        searchEditText.setOnClickListener(new SearchFocusClickListener(this));

        searchEditText.addTextChangedListener(new SearchTextWatcher(this));

        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));

        footerView = inflater.inflate(R.layout.home_page_footer, productRecyclerView, false);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.home_screen_collections_popular_product_progress);
        footerEndTextView = (TextView) footerView.findViewById(R.id.home_screen_collections_popular_product_ends_textview);

        productRecyclerView = (RecyclerView) findViewById(R.id.search_product_productlist_listview);
        // Two spans per row; the lookup set next gives each position its span count out of these
        // two.
        gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new SearchProductSpanSizeLookup(this));
        productRecyclerView.setLayoutManager(gridLayoutManager);
        // Tells the RecyclerView that adapter changes do not change its own size, so it can skip a
        // full relayout on updates.
        productRecyclerView.setHasFixedSize(true);

        progressBar = (ProgressBar) findViewById(R.id.search_product_progressbar);
        productRecyclerView.addOnScrollListener(new SearchProductScrollListener(this));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws any existing product rows each time the screen returns to the front; before the
        // first results the adapter is null and this is skipped.
        if (productAdapter != null)
            productAdapter.notifyDataSetChanged();
        helper.trackScreen(getString(R.string.search_product_screen));
        // Registered here and unregistered in onPause; the pair must stay matched, since
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        registerReceiver(categoryReceiver, new IntentFilter("category_broadcast"));

    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(categoryReceiver);
    }

    /**
     * Rereads the cached collections. With none, the spinner stays up and request 39 goes out if
     * pagination is on; otherwise the spinner is hidden. With some, setupCategoryList shows them.
     * Example: an empty cache with paginationEnabled false ends with no request and no spinner.
     */
    final void loadCategories() {
        categories = dataManager.getCollections();
        progressBar.setVisibility(View.GONE);
        if (categories == null || (categories != null && categories.size() == 0)) {
            progressBar.setVisibility(View.VISIBLE);
            if (paginationEnabled) {
                sendRequest(39, null);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            setupCategoryList();
        }
    }

    /**
     * Sends request 4 and marks isLoading only when online; offline it does nothing and leaves the
     * spinner as it was.
     */
    private void requestCategories() {

        if (networkHelper.isNetworkAvailable()) {
            progressBar.setVisibility(View.VISIBLE);
            sendRequest(4, null);
            isLoading = true;

        }

    }

    /**
     * Checks the cache like loadCategories but never touches the spinner. An empty cache triggers
     * request 4 when online; a filled one only makes the category list visible.
     */
    final void showCategoriesIfCached() {
        categories = dataManager.getCollections();
        if (categories == null || categories.size() == 0) {
            if (networkHelper.isNetworkAvailable()) {

                sendRequest(4, null);
            }
        } else {
            categoriesListView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Builds the category adapter on the first call and afterwards only notifies the existing one.
     * Each call also clears isLoading, hides the spinner and replaces the scroll, group-click and
     * child-click listeners with new instances.
     */
    final void setupCategoryList() {

        isLoading = false;
        progressBar.setVisibility(View.GONE);
        if (categoryAdapter == null) {
            categoryAdapter = new CategoryListAdapter(this, categories);
            categoriesListView.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.notifyDataSetChanged();
        }

        categoriesListView.setOnScrollListener(new SearchListScrollListener(this));

        categoriesListView.setOnGroupClickListener(new CategoryGroupClickListener(this));

        categoriesListView.setOnChildClickListener(new CategoryChildClickListener(this));
    }

    public void sendRequest(int requestType, Bundle params) {
        sendToService(requestType, params, messenger);
    }

    /**
     * On a successful reply, paginationEnabled takes the bundle's pagination flag; on failure it
     * keeps its old value. Any exception is reported through ErrorReportTask.
     */
    void handlePaginationResponse(Message msg) {

        try {
            Bundle dataBundle = msg.getData();
            boolean status = dataBundle.getBoolean("REQUEST_STATUS");
            if (status) {
                paginationEnabled = dataBundle.getBoolean(getString(R.string.is_pagination));
            }

        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();

        }

    }

    /**
     * Success ends loading and redraws the categories. Failure sets isLoading and sends request 40
     * only when pagination is on.
     */
    void handleProductsResponse(Message msg) {
        Bundle dataBundle = msg.getData();

        boolean status = dataBundle.getBoolean("REQUEST_STATUS");
        if (status) {
            isLoading = false;
            progressBar.setVisibility(View.GONE);
            loadMoreProgressBar.setVisibility(View.GONE);
            setupCategoryList();

        } else {

            isLoading = true;

            if (paginationEnabled) {
                sendRequest(40, null);
            }
        }

    }

    /**
     * Both outcomes hide the spinners and rebuild the category list, so a failed reply still
     * clears isLoading.
     */
    final void handleCategoriesResponse(Message msg) {
        Bundle dataBundle = msg.getData();
        boolean status = dataBundle.getBoolean("REQUEST_STATUS");
        progressBar.setVisibility(View.GONE);
        loadMoreProgressBar.setVisibility(View.GONE);
        if (status) {
            int count = dataBundle.getInt("collection_size");

        }
        isLoading = false;
        setupCategoryList();
    }

    /**
     * After a successful update, only the selected product row is rebound, not the whole list.
     */
    final void handleItemUpdate(Message msg) {
        try {
            Bundle dataBundle = msg.getData();
            if (dataBundle.getBoolean("REQUEST_STATUS")) {

                if (productAdapter != null && selectedPosition != -1) {

                    productAdapter.notifyItemChanged(selectedPosition);

                }
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }

    }

    /**
     * Handles one page of search results. When the reply has no keywords they default to an empty
     * string, and they must match the field text ignoring case: a reply for "sho" is dropped once
     * the field reads "shoes", while "Shoes" matches "shoes". An accepted page with items is
     * appended to products and shown; an empty page either ends the search or asks for more.
     */
    final void handleSearchResponse(Message msg) {

        try {
            Bundle dataBundle = msg.getData();
            boolean status = dataBundle.getBoolean("REQUEST_STATUS");

            String searchTerm = "";
            if (dataBundle.containsKey(getString(R.string.keywords)))
                searchTerm = dataBundle.getString(getString(R.string.keywords));
            footerProgressBar.setVisibility(View.GONE);

            if (status) {

                ArrayList<Product> productList = (ArrayList<Product>) dataBundle
                        .getSerializable(getResources().getString(R.string.product_list));

                // Ignore responses for a search text that is no longer in the field
                if (searchTerm.equalsIgnoreCase(searchEditText.getText().toString())) {
                    productsEnd = dataBundle.getBoolean("products_end");

                    // currentTag is taken only from a reply for the text in the field.
                    currentTag = dataBundle.getString("TAG");

                    try {
                        helper.trackEvent(
                                getString(R.string.platform_engagement),
                                getString(R.string.action_search_products),
                                AppConfig.instance.getLabel() + "_"
                                        + searchEditText.getText().toString(), 1L, "in_app_searches");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    footerProgressBar.setVisibility(View.GONE);
                    isSearchInProgress = false;
                    progressBar.setVisibility(View.GONE);
                    if (productList != null && productList.size() > 0) {
                        currentTag = dataBundle.getString("TAG");

                        // the first page starts a new result list
                        if (currentTag.equalsIgnoreCase("1")) {
                            products.clear();
                        }

                        TextView searchTitle = (TextView) findViewById(R.id.search_top_title_TextView);
                        searchTitle.setText(getString(R.string.search_result) + " \"" + searchTerm.trim() + "\"");

                        // Example: a reply tagged "1" with 10 items clears the list and leaves 10;
                        // a following reply tagged "2" with 5 items appends them, giving 15.
                        products.addAll(productList);

                        showProductList(products, isGridView);

                    } else {
                        // Empty page with nothing shown yet. When the server reports the end, the
                        // grid is hidden and the title says there are no results; otherwise the
                        // next page is requested at once with the tag just received.
                        if (products.size() < 1) {
                            if (productsEnd) {
                                productRecyclerView.setVisibility(View.GONE);
                                footerEndTextView.setVisibility(View.GONE);
                                TextView searchTitle = (TextView) findViewById(R.id.search_top_title_TextView);
                                searchTitle.setText(getString(R.string.no_search_result) + " for \"" + searchTerm + "\"");
                                searchTitle.setVisibility(View.VISIBLE);
                            } else {
                                productRecyclerView.setVisibility(View.VISIBLE);
                                footerEndTextView.setVisibility(View.GONE);
                                requestSearchResults();
                            }

                        } else {
                            // Empty page after earlier results. At the end, the list-end text
                            // appears below the existing grid; otherwise the footer spinner shows
                            // while the next page is fetched.
                            if (productsEnd) {
                                productRecyclerView.setVisibility(View.VISIBLE);
                                footerEndTextView.setVisibility(View.VISIBLE);
                                footerEndTextView.setText(getString(R.string.product_list_end));

                                showProductList(products, isGridView);
                            } else {
                                footerProgressBar.setVisibility(View.VISIBLE);
                                requestSearchResults();
                            }

                        }

                    }

                }

            } else {
                // A failed reply is also ignored unless it is for the text now in the field.
                if (searchTerm.equalsIgnoreCase(searchEditText.getText().toString())) {
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                    footerProgressBar.setVisibility(View.GONE);

                    footerEndTextView.setVisibility(View.VISIBLE);
                    footerEndTextView.setText(getString(R.string.popular_product_end_error));
                    isSearchInProgress = false;

                    try {
                        helper.trackEvent(
                                getString(R.string.platform_engagement),
                                getString(R.string.action_search_products),
                                AppConfig.instance.getLabel() + "_"
                                        + searchEditText.getText().toString(), 1L, "in_app_searches");
                    } catch (Exception e) {
                        new ErrorReportTask(this, e, getResources()
                                .getString(R.string.app_id), getResources()
                                .getString(R.string.api_key), this.getClass()
                                .getSimpleName()).execute();
                    }

                    TextView searchTitle = (TextView) findViewById(R.id.search_top_title_TextView);

                    // While categories are on screen, the title asks the user to pick a category.
                    // Otherwise it reports no results only when nothing was found before, so a
                    // title from earlier results stays.
                    if (categoriesListView.getVisibility() == View.VISIBLE) {
                        searchTitle.setText(getString(R.string.select_from_category));
                    } else {
                        if (products.size() < 1) {
                            searchTitle.setText(getString(R.string.no_search_result) + " for \"" + searchEditText.getText().toString().trim() + "\"");
                        }
                    }

                }

            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources()
                    .getString(R.string.app_id), getResources().getString(
                    R.string.api_key), this.getClass().getSimpleName()).execute();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with the left-in and right-out pair.
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }

    /**
     * Sends request 7 with the field text and currentTag. The full-screen spinner is used only
     * while no products are shown; with products it is hidden. Offline, a message is shown and the
     * spinners and end text are hidden.
     */
    final void requestSearchResults() {
        try {

            if (networkHelper.isNetworkAvailable()) {
                if (products != null && products.size() > 0) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                Bundle params = new Bundle();

                params.putSerializable(
                        getResources().getString(R.string.keywords),
                        searchEditText.getText().toString());
                // handleSearchResponse stores the reply's TAG back into currentTag, which the next
                // call sends.
                params.putString("TAG", currentTag);
                sendRequest(7, params);
                isSearchInProgress = true;

            } else {
                showMessage(getString(R.string.check_internet));
                isSearchInProgress = false;
                footerProgressBar.setVisibility(View.GONE);
                footerEndTextView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

            }

        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }

    }

    /**
     * Request 34 is always sent on bind. After that, cached collections go to loadCategories,
     * which reads them again; with none, the categories are requested.
     */
    @Override
    protected void onServiceBound(ComponentName className,
                                  IBinder binder) {
        Bundle params = new Bundle();
        params.putString("TAG", getString(R.string.search));
        sendRequest(34, params);

        categories = dataManager.getCollections();
        if (categories == null || (categories != null && categories.size() == 0)) {
            requestCategories();

        } else {
            loadCategories();

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home button closes the screen; the super call still runs afterwards.
        if (id == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the product adapter once, with the footer view, and on later calls only notifies it.
     * In both cases the grid replaces the category list on screen.
     */
    void showProductList(ArrayList<Product> productList, boolean isGridView) {
        productRecyclerView.setBackgroundColor(Color.WHITE);
        if (productAdapter == null) {
            productAdapter = new ProductAdapter(this, footerView, this);
            productRecyclerView.setAdapter(productAdapter);
        } else
            productAdapter.notifyDataSetChanged();

        productRecyclerView.setVisibility(View.VISIBLE);
        categoriesListView.setVisibility(View.GONE);
    }

}
