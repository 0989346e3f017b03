/*
 * Builds the home screen as a two-column RecyclerView. Its header holds a banner pager, a
 * collections strip and a title, and its footer shows paging progress and end text. Data is
 * requested from a service through the host activity with sendRequest. Replies arrive on the
 * messenger, whose handler is built with this fragment, and the response methods below take each
 * reply Message and update the shared lists and views. pendingRequests counts outstanding
 * requests; at zero, updateErrorVisibility decides whether the error view replaces the content.
 * Paging runs from ProductScrollListener into loadProducts, with isLoadingMore, productsEnd and
 * tag carried between a request and its reply.
 */
package com.normevo.store675.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import com.normevo.store675.R;
import com.normevo.store675.activities.BaseServiceActivity;
import com.normevo.store675.features.FeatureFactory;

import java.util.ArrayList;

import org.json.JSONObject;

import plobalapps.android.baselib.BaseFragment;
import plobalapps.android.baselib.utils.ErrorReportTask;
import plobalapps.android.baselib.utils.DataManager;
import plobalapps.android.baselib.util.AppConfig;
import plobalapps.android.baselib.model.Banner;
import plobalapps.android.baselib.model.BannerItem;
import plobalapps.android.baselib.models.Product;

public class HomeFragment extends BaseFragment {

    private RecyclerView productList;
    private LinearLayout collectionsLayout;
    private RelativeLayout popularProductsView;
    private HomeBannerPagerAdapter bannerAdapter;
    private RelativeLayout endView;
    private TextView titleText;
    private Button retryButton;
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    DataManager productManager;
    /**
     * Hold the lists after filterValidItems. onStart and the reply handlers refresh them, and
     * updateErrorVisibility reads them to decide whether anything is on screen.
     */
    ArrayList<BannerItem> popularProducts;
    ArrayList<BannerItem> collections;
    /**
     * Static, so every HomeFragment shares it, and ProductScrollListener and RetryClickListener
     * read it directly. Each constructor call replaces it with a new empty list.
     */
    public static ArrayList<Product> products;
    FeatureFactory dataSource;
    View endDivider, errorView;
    GridLayoutManager gridLayoutManager;
    TextView endText, errorTextView;
    /**
     * Counts requests sent but not yet answered. The response handlers lower it, and the one that
     * brings it to zero calls updateErrorVisibility.
     */
    int pendingRequests = 0;
    ProductGridAdapter productsAdapter;
    /**
     * isLoadingMore is true from loadProducts until a products reply arrives, and it blocks
     * scroll-driven paging meanwhile. productsEnd comes from the latest successful reply and stops
     * scroll paging while it is true.
     */
    boolean isLoadingMore = false,productsEnd = false;
    /**
     * Starts at -1. handleRefreshResponse notifies position lastRequestIndex + 1, so at -1 that is
     * position 0.
     */
    int lastRequestIndex = -1;
    /**
     * Paging cursor taken from the latest successful products reply and sent back as TAG with the
     * next page request. It is empty before the first reply.
     */
    String tag = "";
    /**
     * progressBar is the full-screen spinner used for the first load; endProgress sits in the
     * footer for later pages.
     */
    ProgressBar progressBar,endProgress;
    /**
     * One listener instance handles every collection row built in showCollections.
     */
    private final View.OnClickListener itemClickListener  = new BannerClickListener(this);
    /**
     * Reply channel handed to the service with each request in sendRequest.
     */
    private final Messenger messenger = new Messenger(new HomeMessageHandler(this));
    /**
     * Makes ProductScrollListener show the offline message only once while the user is near the
     * end; it is cleared when the user scrolls away from the end.
     */
    boolean internetToastShown = false;




    /**
     * Replacing the static list here means a new fragment starts with no products, dropping any
     * that an earlier instance loaded.
     */
    public HomeFragment() {
        products = new ArrayList<>();
        tag = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        initScreen();
        View view = inflater.inflate(
                R.layout.home_screen_page, null);

        // The footer views are kept in fields because this class and ProductScrollListener both
        // switch the spinner, end text and divider.
        View footerView = inflater.inflate(R.layout.home_page_footer, productList, false);

        endView = (RelativeLayout) footerView.findViewById(R.id.home_screen_collections_popular_product_end_view);
        endProgress = (ProgressBar) footerView.findViewById(R.id.home_screen_collections_popular_product_progress);
        endText = (TextView) footerView.findViewById(R.id.home_screen_collections_popular_product_ends_textview);
        endDivider = footerView.findViewById(R.id.no_more_product_divider);

        productList = (RecyclerView) view.findViewById(R.id.home_screen_collections_popular_product_gridview);

        // Two columns. GridSpanSizeLookup later widens the header and footer to both columns.
        gridLayoutManager  = new GridLayoutManager(getActivity(),2);

        productList.setLayoutManager(gridLayoutManager);
        productList.setHasFixedSize(true);
        // Scrolling near the end of the list reaches loadProducts through this listener.
        productList.addOnScrollListener(new ProductScrollListener(this));

        View headerView = inflater.inflate(R.layout.home_page_header, productList, false);

        // The adapter receives the header and footer inflated here, and GridSpanSizeLookup asks it
        // which positions are header or footer.
        productsAdapter = new ProductGridAdapter(this, headerView, footerView, context, true);
        productList.setAdapter(productsAdapter);


        titleText = (TextView) headerView.findViewById(R.id.home_screen_collections_popular_product_textview);
        viewPager = (ViewPager)headerView.findViewById(R.id.pager);
        // The pager, the collections strip and the indicator start hidden; showPopularProducts and
        // showCollections reveal them once data exists.
        viewPager.setVisibility(View.GONE);


        collectionsLayout = (LinearLayout) headerView.findViewById(R.id.home_screen_collections_LinearLayout);
        collectionsLayout.setVisibility(View.GONE);

        popularProductsView = (RelativeLayout) headerView.findViewById(R.id.home_screen_popularproducts_view);
        bannerAdapter = new HomeBannerPagerAdapter(this, getActivity());

        dataSource  = FeatureFactory.getInstance(context);
        productManager= DataManager.getInstance(context);

        pageIndicator = (CirclePageIndicator)headerView.findViewById(R.id.indicator);
        pageIndicator.setVisibility(View.GONE);

        // The lookup reads productsAdapter and gridLayoutManager from this fragment each time it
        // is asked, so both must be assigned before layout, as they are above.
        gridLayoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this));

        pageIndicator.setSnap(true);
        // The indicator fill follows the theme colour, with its radius taken from a dimension
        // resource.
        pageIndicator.setFillColor(this.themeHelper.getThemeColor());
        pageIndicator.setRadius(getResources().getDimension(R.dimen.top_margin_4));

        progressBar = (ProgressBar) view.findViewById(R.id.home_screen_progressBar);
        errorView = view.findViewById(R.id.error_HomeScreen);

        retryButton = (Button) view.findViewById(R.id.error_screen_retry_btn);
        errorTextView = (TextView) view.findViewById(R.id.error_screen_description);

        // Request 29 always goes out and is counted. Requests 11 and 38 go out only when online
        // and are not counted. Offline, updateErrorVisibility shows the error view unless one of
        // the lists already has items.
        sendRequest(29, null);
        if (networkHelper.isConnected()) {
            sendRequest(11, null);
            sendRequest(38, null);
        } else {
            updateErrorVisibility();
        }

        // Starts the first page only when no products are loaded and no page is in flight. If the
        // static list still holds products from before, this block is skipped.
        if (products != null && products.size() < 1 && !isLoadingMore) {
            if (networkHelper.isConnected()){
                endText.setVisibility(View.GONE);
                endDivider.setVisibility(View.GONE);
                if ((popularProducts != null && popularProducts.size()>0) || (collections!=null && collections.size()>0)) {
                    // If banner or collection items are available, show the progress bar instead. While products are being loaded.
                    endProgress.setVisibility(View.VISIBLE);
                }
                loadProducts();
            }else {
                // Offline on first load, the user gets a message and the loading flag stays clear,
                // so a later scroll or retry can start paging.
                showMessage(getString(R.string.check_internet));
                isLoadingMore = false;
            }
        }

        // The retry button resends the home requests through RetryClickListener.
        retryButton.setOnClickListener(new RetryClickListener(this));
        //Show help dialog only for first time after preview
        if(getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName()).getComponent().getClassName().contains("PreviewMainActivity")&& AppConfig.instance.getPlatform().equalsIgnoreCase("shopify")) {
            // showTutorial stores this flag before showing the dialog, so the tutorial appears
            // only while the flag is unset.
            if (!preferences.getBoolean(getString(R.string.is_help_showed), false)) {
                showTutorial();
            }
        }

        return view;
    }

    //To show the tutorial
    private void showTutorial(){
        // The flag is committed before the dialog is built, so a later view creation will not
        // offer the tutorial again.
        preferencesEditor.putBoolean(getString(R.string.is_help_showed), true).commit();
        String link  = getResources().getString(R.string.tutorial_link);
        final Dialog helpDialog = new Dialog(getContext());
        helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        helpDialog.setContentView(R.layout.dialog_help);
        // Not cancelable, so the back key and outside taps leave it open. The cancel image closes
        // it through DismissClickListener, and the link text gets its own listener with the
        // dialog.
        helpDialog.setCancelable(false);
        TextView txtHelp = (TextView) helpDialog.findViewById(R.id.txt_help_link);
        ImageView ivCancelDialog = (ImageView) helpDialog.findViewById(R.id.dlg_help_cancel);
        ivCancelDialog.setOnClickListener(new DismissClickListener(this, helpDialog));
        txtHelp.setOnClickListener(new TutorialLinkClickListener(this,link,helpDialog));
        helpDialog.show();
    }


    /**
     * Asks for the next page of products when online and sets isLoadingMore until
     * handleProductsResponse clears it. The request carries TAG and SIZE. With 20 products loaded
     * it also carries the product at index 19 under the product-list key.
     */
    final void loadProducts() {

        try {
            if (networkHelper.isConnected()) {
                isLoadingMore = true;
                try {
                    Bundle data = new Bundle();
                    data.putString("TAG", tag);
                    if ((products != null) && (products.size() > 0)) {
                        // Once products are showing, the full-screen bar is hidden, and paging
                        // progress is left to the footer.
                        progressBar.setVisibility(View.GONE);
                        Product lastProduct = products.get(products.size() - 1);
                        data.putSerializable(getString(R.string.product_list), lastProduct);
                        data.putInt("SIZE", products.size());
                    }
                    else{
                        // On the first page, the full-screen bar appears only if the footer
                        // spinner is not already visible, so the two never show together here.
                        if (endProgress.getVisibility() != View.VISIBLE) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        data.putInt("SIZE",0);
                    }
                    // Counted in pendingRequests; the matching reply is what clears isLoadingMore.
                    sendRequest(18, data);
                } catch (Exception e) {
                    new ErrorReportTask(context, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
                }
            }else{
                // Offline, isLoadingMore is cleared so a later scroll can try again, and the
                // footer spinner and text are hidden.
                showMessage(getString(R.string.check_internet));
                isLoadingMore = false;
                endProgress.setVisibility(View.GONE);
                endText.setVisibility(View.GONE);
            }
        }catch (Exception e){
            // Any exception while building or sending the request is reported in the background,
            // and nothing is retried.
            new ErrorReportTask(context, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }

    /**
     * Runs each time the fragment starts. It reloads collections and popular items from
     * DataManager, requests only what is missing when online, then sets the product area and
     * footer to match products, productsEnd and connectivity.
     */
    @Override
    public void onStart() {
        // filterValidItems dereferences the list it receives, so these DataManager getters must
        // return a list here.
        collections = filterValidItems(productManager.getHomeCollections());
        popularProducts = filterValidItems(productManager.getPopularProducts());
        // filterValidItems never returns null, so the size test decides. An empty result sends
        // request 3 when online and does nothing offline.
        if (collections == null || collections.size() == 0){
            if(networkHelper.isConnected())
                sendRequest(3, null);
        }
        else{
            progressBar.setVisibility(View.GONE);
            showCollections(collections);
        }
        if (popularProducts== null || popularProducts .size() == 0){
            //If there is no popular products check for internet and send request if connected
            if(networkHelper.isConnected())
                sendRequest(2, null);
        }
        else{
            // Cached popular items are shown straight away, without a request.
            showPopularProducts();
        }

        // With products loaded, the list is forced visible and the error view and full-screen bar
        // are dropped. popularProductsView is turned on only if the list had been hidden.
        if ((products != null) && (products.size() > 0)) {
            if (errorView.getVisibility()==View.VISIBLE){
                errorView.setVisibility(View.GONE);
            }
            if (productList.getVisibility() == View.GONE){
                popularProductsView.setVisibility(View.VISIBLE);
            }
            productList.setVisibility(View.VISIBLE);
            if (progressBar.getVisibility() == View.VISIBLE){
                progressBar.setVisibility(View.GONE);
            }
        }


        // Footer text shows the end text once productsEnd is set. Otherwise the text is hidden
        // when online, and the end-error message shows when offline. With no products and no end,
        // offline shows the internet-unavailable text instead.
        if ((products != null) && (products.size() > 0)) {
            if (productsEnd) {
                endText.setVisibility(View.VISIBLE);
                endDivider.setVisibility(View.VISIBLE);
                endProgress.setVisibility(View.GONE);
            }else{
                if(networkHelper.isConnected()) {
                    endText.setVisibility(View.GONE);
                    endDivider.setVisibility(View.GONE);
                }else{
                    endText.setText(getString(R.string.popular_product_end_error));
                    endText.setVisibility(View.VISIBLE);
                    endDivider.setVisibility(View.VISIBLE);
                }
            }
        }else{
            if (productsEnd) {
                endText.setVisibility(View.VISIBLE);
                endDivider.setVisibility(View.VISIBLE);
                endProgress.setVisibility(View.GONE);
            }else{
                if (!networkHelper.isConnected()) {
                    endText.setText(getString(R.string.internet_unavailble));
                    endText.setVisibility(View.VISIBLE);
                    endDivider.setVisibility(View.VISIBLE);
                }
            }
        }

        // Redraws the grid from the current products list before the base class's onStart runs.
        if(productsAdapter!=null)
            productsAdapter.notifyDataSetChanged();
        super.onStart();
    }

    /**
     * Reveals the product area and the banner pager, then binds bannerAdapter and the indicator.
     * The pager must have its adapter before setViewPager, which the indicator requires. Every
     * caller has already checked that popularProducts is non-empty, so updateErrorVisibility hides
     * the error view.
     */
    private void showPopularProducts(){
        productList.setVisibility(View.VISIBLE);
        popularProductsView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setAdapter(bannerAdapter);
        pageIndicator.setVisibility(View.VISIBLE);
        pageIndicator.setViewPager(viewPager);
        updateErrorVisibility();

    }

    /**
     * Rebuilds the collections strip from scratch, with one full-width row per item whose banner
     * has an image path. Null or empty input hides the strip instead.
     */
    private void showCollections(ArrayList<BannerItem> collections){
        if(collections!=null && collections.size()>0) {
            collectionsLayout.setVisibility(View.VISIBLE);
            productList.setVisibility(View.VISIBLE);
            popularProductsView.setVisibility(View.VISIBLE);
            // Old rows are cleared first because both onStart and the collections reply call this,
            // and rows would otherwise stack up.
            collectionsLayout.removeAllViews();
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int width = getResources().getDisplayMetrics().widthPixels;
            Picasso picasso = Picasso.with(getContext());
            for (int i = 0; i < collections.size(); i++) {
                BannerItem collection = collections.get(i);
                Banner banner = collection.getBanner();
                if (banner != null) {
                    String imagePath = banner.getImagePath();
                    if (!TextUtils.isEmpty(imagePath)) {
                        View item = layoutInflater.inflate(R.layout.home_page_collection_image_layout, null);
                        ImageView collectionImage = (ImageView) item.findViewById(R.id.popular_offer_1);
                        RelativeLayout collectionLayout = (RelativeLayout) item.findViewById(R.id.home_page_collection_image_layout);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                (int) getResources().getDimension(R.dimen.home_page_item_height)
                        );
                        collectionLayout.setLayoutParams(params);
                        // The tag is the item's index in collections, so skipped items leave gaps.
                        // For example, the tags are 0 and 2 when item 1 has no image.
                        item.setTag(i);
                        // resize plus centerInside scales the image to fit within screen width by
                        // item height without cropping. The callback receives the same Picasso
                        // instance, path, width and view.
                        picasso.load(imagePath).resize(width, (int) getResources().getDimension(R.dimen.home_page_item_height)).centerInside()
                                .into(collectionImage, new ImageLoadCallback(this, picasso, imagePath, width, collectionImage));
                        item.setOnClickListener(itemClickListener);
                        collectionsLayout.addView(item);
                    }
                }
            }
            // Only the non-empty path runs the error check; the else branch just hides the strip.
            updateErrorVisibility();
        }
        else{
            collectionsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the full-screen spinner before the view is torn down.
        progressBar.setVisibility(View.GONE);
        super.onDestroyView();
    }

    /**
     * Handles a refresh reply. On success, when position 0 has view type 0, it notifies the
     * position after lastRequestIndex. It lowers pendingRequests whatever the status, unless an
     * exception is thrown first; exceptions are printed and reported.
     */
    void handleRefreshResponse(Message message){
        try {
            Bundle bundle = message.getData();
            boolean status = bundle.getBoolean("REQUEST_STATUS");
            if (status && productsAdapter!=null) {
               if(productsAdapter.getItemViewType(0) == 0){
                   // For example, with lastRequestIndex at 4 this redraws position 5.
                   productsAdapter.notifyItemChanged(lastRequestIndex +1);
               }
                else{
                   productsAdapter.isHeaderPosition(lastRequestIndex);
               }
            }
            pendingRequests--;
            if (pendingRequests == 0)
                updateErrorVisibility();
        } catch (Exception e) {
            e.printStackTrace();
            new ErrorReportTask(context, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key),this.getClass().getSimpleName()).execute();
        }

    }

    /**
     * Sets the grid title from a config JSON string in the reply: the product-list-title flag
     * chooses between the configured message and a fixed title. Replies that arrive after the
     * fragment is detached are dropped without touching pendingRequests.
     */
    void handleConfigResponse(Message message) {
        try {
            if (!isAdded()) {
                return;
            }
            Bundle bundle = message.getData();
            boolean status = bundle.getBoolean("REQUEST_STATUS");
            if (status) {
                String configString = bundle.getString(getString(R.string.config));
                // A null or malformed string, or a missing key, throws. The catch reports it and
                // the decrement below is skipped.
                JSONObject config = new JSONObject(configString);
                boolean isShow = config.getBoolean(getString(R.string.product_list_title));
                String title = config.getString(getString(R.string.message));
                if (!isShow) {
                    titleText.setText("Our Products");
                } else {
                    titleText.setText(title);
                }

            }
            // Lowered on failed replies too, so a failure still lets the error check run.
            pendingRequests--;
            if (pendingRequests == 0)
                updateErrorVisibility();
        } catch (Exception e) {
            new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key),this.getClass().getSimpleName()).execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the pager to its current page again after resume.
        viewPager.setCurrentItem(viewPager.getCurrentItem());
    }


    /**
     * Handles a products page. A successful reply with items appends them. A successful empty
     * reply that is not the end requests the following page at once. A failed reply shows the
     * end-error text in the footer. isLoadingMore is cleared before the reply is read, so scrolling
     * can request again unless this reply asked for the next page itself.
     */
    void handleProductsResponse(Message message) {

        try {
            // The footer spinner is hidden first. The branches below show it again only when they
            // chain another page request.
            endProgress.setVisibility(View.GONE);
            Bundle bundle = message.getData();
            boolean status = bundle.getBoolean("REQUEST_STATUS");
            // When detached, the loading flag is cleared so a later view can page, and the method
            // returns without lowering pendingRequests.
            if (!isAdded()) {
                isLoadingMore = false;
                return;
            }
            // A title in the reply overrides the header title whatever the status.
            if (bundle.containsKey(getString(R.string.product_list_title))){
                titleText.setText(bundle.getString(getString(R.string.product_list_title)));
            }
            // Counted before this reply's own decrement. If this was the only pending request, the
            // count goes 1, then 2, then 1, and updateErrorVisibility waits for a later reply.
            sendRequest(29, null);
            isLoadingMore = false;
            if (status) {
                // Both come from each successful reply. The new tag is what the next loadProducts
                // sends back.
                productsEnd = bundle.getBoolean("products_end");
                tag = bundle.getString("TAG");
                ArrayList<Product> productItems = (ArrayList<Product>) bundle.getSerializable(getResources().getString(R.string.product_list));

                if ((productItems != null) && (productItems.size() > 0)) {
                    // Appended to the shared static list, then the whole adapter is redrawn,
                    // header and footer included.
                    products.addAll(productItems);
                    productsAdapter.notifyDataSetChanged();
                    productList.setVisibility(View.VISIBLE);
                    popularProductsView.setVisibility(View.VISIBLE);
                    titleText.setVisibility(View.VISIBLE);
                    if (progressBar.getVisibility() == View.VISIBLE){
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    // The page is empty but items are already shown. If productsEnd is set, the
                    // end text closes the list; otherwise the next page is requested at once with
                    // the footer spinner on.
                    if ((products != null) && (products.size() >= 1)) {
                        if (productsEnd) {
                            endText.setVisibility(View.VISIBLE);
                            endDivider.setVisibility(View.VISIBLE);
                            endText.setText(getString(R.string.product_list_end));
                            endProgress.setVisibility(View.GONE);
                        }
                        else {
                            endProgress.setVisibility(View.VISIBLE);
                            loadProducts();
                        }
                        progressBar.setVisibility(View.GONE);
                    } else {
                        // The page is empty and nothing is loaded. At the end, the product section
                        // and title are hidden entirely; otherwise they stay visible and another
                        // page is requested.
                        if (productsEnd) {
                            productList.setVisibility(View.GONE);
                            popularProductsView.setVisibility(View.GONE);
                            titleText.setVisibility(View.GONE);
                        }
                        else{
                            productList.setVisibility(View.VISIBLE);
                            popularProductsView.setVisibility(View.VISIBLE);
                            titleText.setVisibility(View.VISIBLE);

                            endProgress.setVisibility(View.VISIBLE);

                            loadProducts();
                        }
                    }
                }

            } else {

                // On a failed page, loaded items stay and the footer shows the end-error text.
                // With no items, the section and title are hidden and the divider and error text
                // show.
                if ((products != null) && (products.size() >= 1)) {
                    endProgress.setVisibility(View.GONE);
                    endText.setText(getString(R.string.popular_product_end_error));
                    endText.setVisibility(View.VISIBLE);
                } else {
                    popularProductsView.setVisibility(View.GONE);
                    titleText.setVisibility(View.GONE);
                    endDivider.setVisibility(View.VISIBLE);
                    if (bundle.containsKey(getString(R.string.status))) {
                        endProgress.setVisibility(View.GONE);
                        endText.setText(getString(R.string.popular_product_end_error));
                        endText.setVisibility(View.VISIBLE);

                    }else{
                        endProgress.setVisibility(View.GONE);
                        endText.setText(getString(R.string.popular_product_end_error));
                        endText.setVisibility(View.VISIBLE);
                    }
                }

            }
            // Reached on every non-detached path. A chained loadProducts has already counted its
            // own request by this point.
            pendingRequests--;
            if (pendingRequests == 0)
                updateErrorVisibility();
        } catch (Exception e) {
            new ErrorReportTask(context, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key),this.getClass().getSimpleName()).execute();
        }
    }

    /**
     * Handles the popular-products reply by reading the refreshed list from DataManager rather
     * than from the reply. A success with no valid items is treated like a failure, which hides
     * the pager and indicator. Replies after detach are ignored and leave pendingRequests
     * unchanged.
     */
    void handlePopularResponse(Message message){
        Bundle bundle = message.getData();
        boolean status = bundle.getBoolean("REQUEST_STATUS");
        try {
            if (isAdded()) {
                if (status) {
                    //Status is true and there are no popular products show/hide the banner
                    popularProducts = filterValidItems(productManager.getPopularProducts());
                    if (popularProducts == null || popularProducts.size()<=0){
                        status = false;
                    }
                    else{
                        showPopularProducts();
                    }

                }
                if (!status) {
                    pageIndicator.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                }
                pendingRequests--;
                if (pendingRequests == 0)
                    updateErrorVisibility();
            }
        }
        catch(Exception e){
            new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key),this.getClass().getSimpleName()).execute();
        }
    }

    /**
     * Returns a new list of the items whose banner exists and has a non-empty image path other
     * than the literal string null, in any case. For example, paths a.png, empty and NULL keep
     * only the first. It never returns null, and it throws if items is null.
     */
    private ArrayList<BannerItem> filterValidItems(ArrayList<BannerItem> items){
        ArrayList<BannerItem> validItems = new ArrayList<>();
        for (int i=0;i< items.size();i++){
            BannerItem item = items.get(i);

            Banner banner = item.getBanner();
            if (banner != null) {
                String imagePath = banner.getImagePath();
                if (!TextUtils.isEmpty(imagePath) && !imagePath.equalsIgnoreCase("null")){
                    validItems.add(item);
                }
            }
        }
        return validItems;
    }

    /**
     * On success it re-reads collections from DataManager and hides the full-screen bar. On
     * failure it redraws whatever collections already held, which hides the strip if that is
     * empty. Detached fragments ignore the reply without lowering pendingRequests.
     */
    void handleCollectionsResponse(Message message){
        try{
            if (! isAdded()){
                return;
            }
            Bundle bundle = message.getData();
            boolean status = bundle.getBoolean("REQUEST_STATUS");
            if(status){
                collections = filterValidItems(productManager.getHomeCollections());
                progressBar.setVisibility(View.GONE);
                showCollections(collections);
            }
            else{
                showCollections(collections);
            }
            pendingRequests--;
            if(pendingRequests==0)
                updateErrorVisibility();

        }catch (Exception e){
            new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key),this.getClass().getSimpleName()).execute();
        }
    }



    /**
     * Sends a request to the service through the hosting activity, which must be a
     * BaseServiceActivity. Replies come back to this fragment's messenger. When getActivity() is
     * null, nothing is sent or counted.
     */
    public void sendRequest(int service, Bundle data){
        // Returning before the increment keeps pendingRequests from waiting on a request that was
        // never sent.
        if(getActivity()  == null){
            return;
        }
        // Requests 11 and 38 are not counted as pending
        if(service != 11 && service != 38){
            pendingRequests++;
        }
        ((BaseServiceActivity)getActivity()).sendToService(service, data, messenger);
    }

    /**
     * Shows the error view only when popularProducts, products and collections are all null or
     * empty. Any one with items hides the error view and shows the grid. Offline it sets the
     * no-internet text; online it leaves the existing text.
     */
    private void updateErrorVisibility(){
        if (( popularProducts != null && popularProducts.size() > 0)
                || ( products != null && products.size() > 0)
                || ( collections!=null && collections.size()>0)){
            errorView.setVisibility(View.GONE);
            productList.setVisibility(View.VISIBLE);

        }
        else{
            if(!networkHelper.isConnected()){
                errorTextView.setText(getResources().getString(R.string.check_internet));
            }
            errorView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }
}
