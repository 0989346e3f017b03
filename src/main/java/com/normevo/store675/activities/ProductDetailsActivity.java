/*
 * Shows one product's details screen: image pager, title, option pickers, price, stock state,
 * wishlist, share and cart buttons, description and product info. Product data comes from the
 * launching intent and from a bound service: requests go out through sendRequest, and the handle
 * methods read the reply Messages. Each successful product or config reply re-runs
 * setupProductData and then populateViews, which redraws every section from the shared fields
 * product, selectedVariantId, selectedOptions and selectedVariant. The selected variant is
 * re-resolved from selectedVariantId through DataManager each time a section needs it, so changing
 * that id is how the selection moves. Cart and wishlist state is read from DataManager and shown
 * on two copies of each button: an inline row, and a bottom bar that is visible while the inline
 * row sits lower on screen.
 */
package com.normevo.store675.activities;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import com.normevo.store675.R;
import com.normevo.store675.features.FeatureFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

import plobalapps.android.baselib.customView.FlowLayout;
import plobalapps.android.baselib.customView.FlowLayoutParams;
import plobalapps.android.baselib.customView.PlobalScrollView;
import plobalapps.android.baselib.customView.ScrollViewListener;
import plobalapps.android.baselib.models.CartItem;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.models.ImageModel;
import plobalapps.android.baselib.models.ProductOption;
import plobalapps.android.baselib.models.Variant;
import plobalapps.android.baselib.util.AppConfig;
import plobalapps.android.baselib.helpers.AppHelper;
import plobalapps.android.baselib.utils.DataManager;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Implements ScrollViewListener so that scrolling the PlobalScrollView decides whether the bottom
 * button bar is visible.
 */
public class ProductDetailsActivity extends BaseServiceActivity implements
        ScrollViewListener {

    /**
     * Holds the application context, not the activity; it is used for DataManager, the layout
     * inflater and decoding the heart bitmaps.
     */
    private Context context = null;
    /**
     * Placeholder drawables for empty URIs and failed loads, memory and disk caching, EXIF-aware
     * orientation, and RGB_565 bitmaps, which use two bytes per pixel instead of four.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions = null;
    private DataManager cartHelper;
    /**
     * Passed as the reply target with every service request; it wraps ProductDetailsHandler bound
     * to this activity.
     */
    private Messenger messenger;
    private ViewPager imagePager;
    private PageIndicator pageIndicator;
    private ProductImagePagerAdapter imageAdapter;
    int selectedImageIndex = 0;
    private TextView addToCartButton;
    private TextView bottomAddToCartButton;
    private ImageView wishlistIcon;
    private TextView sizeChartView;
    private View sizeChartLine;
    private LinearLayout optionsContainer;
    private TextView cartCountView;
    ImageView optionImageView = null;
    private DataManager productManager;
    private FeatureFactory priceFormatter;
    private TextView discountedPriceView;
    private TextView mrpView;
    private TextView discountPercentView;
    private PlobalScrollView scrollView;
    private LinearLayout addToCartLayout;
    private LinearLayout bottomBarLayout;
    /**
     * Theme title color, used for the text of the option value that is currently selected.
     */
    private int titleColor;
    LinearLayout indicatorLayout;
    /**
     * Index of the matched variant in product.getVariants(). It is set from the intent and by
     * findMatchingVariant, is -1 when nothing matched, and is stored on the CartItem when adding.
     */
    int selectedVariantPosition = 0;
    /**
     * Holds one chosen value per product option, parallel to productOptions by index; an empty
     * string means no value has been chosen for that option yet.
     */
    String[] selectedOptions;
    /**
     * Drives every variant lookup: price, stock, image and cart refreshes all call
     * productManager.getVariant with this id.
     */
    private String selectedVariantId = "";
    Product product = null;
    Variant selectedVariant = null;
    ArrayList<ProductOption> productOptions;
    /**
     * Set to true by setupProductData so that the next buildOptionViews keeps the variant chosen
     * by id instead of re-matching from selectedOptions; buildOptionViews clears it afterwards.
     */
    private boolean optionsLoaded;
    private Bitmap likeIcon = null;
    private Bitmap likeIconSelected = null;
    private WishlistClickListener wishlistClickListener = null;
    private AddToCartClickListener addToCartClickListener = null;
    private ShareClickListener shareClickListener = null;
    private ImageView wishlistStatusIcon = null;
    private ImageView bottomWishlistIcon;
    private AnimatorSet flipAnimator;
    private ImageView bottomIcon = null;
    private int requestCount = 0;
    private ProgressDialog progressDialog = null;
    RelativeLayout transparentView;
    /**
     * Records whether the product was found in the wishlist at the last refreshWishlistIcons call.
     */
    boolean inWishlist = false;
    private TextView shippingChargeView;
    private RelativeLayout shippingChargeLayout;
    /**
     * Comes from the service config; when false, the shipping row stays hidden even for variants
     * that have a charge.
     */
    private boolean showShippingCharge = false;
    /**
     * Comes from the service config; when false, updatePriceViews hides the more-info section and
     * its two divider lines.
     */
    private boolean showMoreSection = false;
    /**
     * Stays false until handleProductResponse has run, so scroll events before that leave the
     * bottom bar untouched.
     */
    private boolean responseReceived = false;

    /**
     * Created in the field initializer, before onCreate runs, and attached to the size chart link
     * in onCreate.
     */
    View.OnClickListener sizeChartClickListener = new HtmlLinkClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        context = getApplicationContext();
        cartHelper = DataManager.getInstance(context);
        // Replies sent to this Messenger are delivered to ProductDetailsHandler, which holds this
        // activity.
        messenger = new Messenger(new ProductDetailsHandler(this));
        productManager = DataManager.getInstance(this);

        transparentView = (RelativeLayout) this
                .findViewById(R.id.product_details_transparent_view);
        // Giving the overlay a click listener makes it consume touches while it is visible, for
        // example while an add-to-cart request is pending.
        transparentView.setOnClickListener(new ProductDetailsEmptyListener(this));

        scrollView = (PlobalScrollView) findViewById(R.id.scrollview_product_details);
        scrollView.setScrollViewListener(this);
        addToCartLayout = (LinearLayout) findViewById(R.id.layout_wishlist_share_addtocart);
        addToCartLayout.addOnLayoutChangeListener(new LayoutChangeListener(this));

        bottomBarLayout = (LinearLayout) findViewById(R.id.layout_wishlist_bottom_share_addtocart);
        titleColor = getResources().getColor(R.color.title_background_color);
        appSettings = AppHelper.getInstance(this);

        imagePager = (ViewPager) findViewById(R.id.viewpager_product_images);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.viewpager_product_indicator);
        indicatorLayout = (LinearLayout) findViewById(R.id.linearlayout_indicator);
        optionsContainer = (LinearLayout) findViewById(R.id.activity_product_options_LinearLayout);
        sizeChartView = (TextView) findViewById(R.id.product_details_size_char_tv);
        sizeChartView.setOnClickListener(sizeChartClickListener);
        sizeChartLine = findViewById(R.id.line_size_chart);
        shippingChargeView = (TextView) findViewById(R.id.shipping_charges_product_details_value_textview);
        shippingChargeLayout = (RelativeLayout) findViewById(R.id.shipping_charges_product_details_relative_layout);
        discountedPriceView = (TextView) findViewById(R.id.txt_price_discounted);

        mrpView = (TextView) findViewById(R.id.txt_price_mrp);
        discountPercentView = (TextView) findViewById(R.id.txt_discount_percent);
        ((CirclePageIndicator) pageIndicator).setSnap(true);

        ((CirclePageIndicator) pageIndicator).setFillColor(appSettings.getThemeColor());
        ((CirclePageIndicator) pageIndicator).setRadius(getResources().getDimension(R.dimen.top_margin_4));
        // Adds strike-through to the MRP text and keeps the view's other paint flags.
        mrpView.setPaintFlags(mrpView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        priceFormatter = FeatureFactory.getInstance(this);
        optionImageView = (ImageView) findViewById(R.id.img_option_for);

        optionImageView.setOnClickListener(new ProductDetailsActionListener(this));

        imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // Both heart bitmaps are decoded once here; refreshWishlistIcons swaps between them.
        likeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.like_icon);
        likeIconSelected = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.like_icon_hover);

        wishlistClickListener = new WishlistClickListener(this);
        wishlistStatusIcon = (ImageView) findViewById(R.id.imageview_wish_icon);
        // One AnimatorSet is shared by both cart buttons, and playAddAnimation retargets it before
        // each run.
        flipAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.flip);
        addToCartClickListener = new AddToCartClickListener(this);
        shareClickListener = new ShareClickListener(this);

        // The runnable is posted to this thread's looper with a 100 ms delay, so it runs only
        // after onCreate has returned.
        new Handler().postDelayed(new DetailsLoadRunnable(this), 100);

    }

    @Override
    public void onScrollChanged(int l, int t, int ol, int ot) {

        // Button positions are compared only after the first product reply has been handled.
        if (responseReceived) {
            updateBottomBarVisibility();
        }


    }

    /**
     * Compares the on-screen top edge of the inline button row with that of the bottom bar. The
     * bar is hidden once the inline row is at or above it and shown while the inline row is lower.
     * For example, inline y=2100 with bar y=1700 shows the bar; after scrolling the inline row to
     * y=1500 the bar goes away. Failures are reported through ErrorReportTask and are not thrown.
     */
    final void updateBottomBarVisibility() {
        try {
            int[] normalLayoutlocation = new int[2];
            int[] bottomBarLocation = new int[2];
            addToCartLayout.getLocationOnScreen(normalLayoutlocation);
            bottomBarLayout.getLocationOnScreen(bottomBarLocation);
            if (normalLayoutlocation[1] <= bottomBarLocation[1]) {
                bottomBarLayout.setVisibility(View.GONE);
            } else {
                bottomBarLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            // Reports the exception together with the app id, the API key string and this class's
            // simple name; the same pattern is used in every catch block here.
            new ErrorReportTask(this, ex, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide-back animation pair after the default back handling.
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Before a product exists there is nothing to bind. Once it exists, the buttons are
        // rebound so that wishlist icons and cart labels are recomputed from DataManager on return
        // to this screen.
        if (product != null) {
            bindActionButtons();
        }

        appSettings.trackScreen(getString(R.string.pdp_screen));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the grid/list toggle on this screen and shows the cart action view with its count
        // badge.
        menu.findItem(R.id.action_product_grid_list_view).setVisible(false);
        MenuItem cartItem = menu.findItem(R.id.action_cart);
        cartItem.setVisible(true);
        View view = cartItem.getActionView();
        // Kept in a field so that updateCartCount can refresh the badge after a cart reply.
        cartCountView = (TextView) view.findViewById(R.id.cart_custom_menu_textView);

        updateCartCount();
        view.setOnClickListener(new CartClickListener(this));
        return true;
    }

    /**
     * Shows the number of cart entries, not their summed quantities: two entries with quantities 3
     * and 1 show 2. With an empty or null list, or before the menu has been prepared, the badge
     * text is left unchanged.
     */
    private void updateCartCount() {
        ArrayList<CartItem> cartItems = cartHelper.getCartItems();
        if (cartCountView != null
                && cartItems != null && cartItems.size() > 0) {
            int quantity = cartItems.size();
            cartCountView.setText("" + quantity);
        }

    }

    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // The product comes from the intent's serializable extra. The variant position and
                // the variant id are both read from the same int extra, so a missing extra gives
                // position -1 and id "-1".
                product = (Product) intent
                        .getSerializableExtra("TAG");
                selectedVariantPosition = getIntent().getIntExtra("ID", -1);
                // The int is turned into a string, for example 42 becomes "42", and is later
                // matched against variant ids by getVariant.
                selectedVariantId = "" + getIntent().getIntExtra("ID", -1);
                // Only a product whose details are not loaded triggers request 6, which carries
                // the product under the list key; loadDetails draws only products whose details
                // are already loaded.
                if (!product.isDetailsLoaded()) {
                    Bundle data = new Bundle();
                    data.putSerializable(getString(R.string.list), product);
                    sendRequest(6, data);
                }
            }
            // The config request is sent whether or not the product needed fetching.
            // handleConfigResponse reads the two flags from a reply under this same config key.
            Bundle data = new Bundle();
            data.putSerializable(getString(R.string.config), getString(R.string.config));
            sendRequest(32, data);
        } catch (Exception ex) {
            new ErrorReportTask(this, ex, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }

    }

    /**
     * Draws the screen at once when the product already carries full details; otherwise nothing
     * happens here.
     */
    void loadDetails() {
        if (product != null && product.isDetailsLoaded()) {
            setupProductData();
            populateViews();
        }
    }

    /**
     * Resets every option choice to an empty string. When the product has variants, it then
     * resolves the selected variant from selectedVariantId and copies that variant's option values
     * into selectedOptions, so the matching option cells show as selected. It must run before
     * populateViews, because the option rows read selectedOptions by index.
     */
    private void setupProductData() {

        if (!TextUtils.isEmpty(product.getTitle()))
            setTitle(Html.fromHtml(product.getTitle()));
        else
            setTitle("");
        productOptions = product.getOptions();
        if (productOptions != null) {
            selectedOptions = new String[productOptions.size()];
            Arrays.fill(selectedOptions, "");
        }
        optionsLoaded = true;
        if (product.getVariants() != null
                && product.getVariants().size() > 0) {
            selectedVariant = productManager.getVariant(product, selectedVariantId);
            fillSelectedOptions();
        }
    }

    /**
     * Order matters. buildOptionViews may change selectedVariantId through findMatchingVariant,
     * and it then refreshes prices and product info itself. bindActionButtons, which runs earlier,
     * sees the id as it was before that rebuild.
     */
    private void populateViews() {
        setupImagePager();
        updateSizeChartVisibility();
        bindTitle();
        bindActionButtons();
        buildOptionViews();
        initEmptySection();
        bindDeliveryInfo();
        bindDescription();
        bindProductInfo();
    }

    private void updateSizeChartVisibility() {
        try {

            // The size chart link and its divider line are shown only when the product has a
            // non-empty size chart value.
            if (!TextUtils.isEmpty(product.getSizeChart())) {
                sizeChartView.setVisibility(View.VISIBLE);
                sizeChartLine.setVisibility(View.VISIBLE);
            } else {
                sizeChartView.setVisibility(View.GONE);
                sizeChartLine.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            new ErrorReportTask(this, ex, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }


    }

    /**
     * The product code is the selected variant's SKU when it has one, otherwise the product id;
     * for example, SKU "AB-12" shows the product_code label followed by "AB-12". Sold-by is hidden
     * when empty, and supplied-by and tax are always hidden here.
     */
    private void bindProductInfo() {
        TextView productCodeTextView = (TextView) findViewById(R.id.txt_product_code);
        TextView soldByTextView = (TextView) findViewById(R.id.txt_product_sold_by);
        TextView suppliedBy = (TextView) findViewById(R.id.txt_supplied_by);
        TextView tax = (TextView) findViewById(R.id.txt_tax);
        TextView phoneNumber = (TextView) findViewById(R.id.txt_phone_number);
        if (selectedVariant != null
                && !TextUtils.isEmpty(selectedVariant.getSku())) {
            productCodeTextView
                    .setText(getString(R.string.product_code) + " " + selectedVariant.getSku());
        } else {
            productCodeTextView.setText(getString(R.string.product_code) + " " + product.getId());
        }
        if (TextUtils.isEmpty(product.getSoldBy())) {
            soldByTextView.setVisibility(View.GONE);
        } else {
            soldByTextView.setText(getString(R.string.product_sold_by) + " " + product.getSoldBy());
        }
        suppliedBy.setVisibility(View.GONE);

        tax.setVisibility(View.GONE);


    }

    /**
     * Shows the description as HTML in a WebView with JavaScript and DOM storage on, loaded with
     * no base URL. An empty description, or the literal text "null" in any letter case, hides the
     * whole section.
     */
    private void bindDescription() {
        RelativeLayout descLayout = (RelativeLayout) findViewById(R.id.layout_description);
        WebView descWebView = (WebView) findViewById(R.id.txt_description_value);


        String desc = product.getDescription();
        if (!TextUtils.isEmpty(desc) && !desc.equalsIgnoreCase("null")) {

            // Escaped quotes become plain quotes and literal backslash-n pairs are removed. For
            // example, the text a, backslash, n, b becomes ab.
            String unescapedHtml = desc.replace("\\\"", "\"").replace("\\n", "");
            // The appended style rule forces every table in the description to full width.
            String styledHtml = unescapedHtml + "<style>table{width:100%!important;}</style>";
            descWebView.getSettings().setJavaScriptEnabled(true);
            descWebView.getSettings().setDomStorageEnabled(true);
            descWebView.loadDataWithBaseURL(null, styledHtml, "text/html", "UTF-8", null);

            descLayout.setVisibility(View.VISIBLE);
        } else {
            descLayout.setVisibility(View.GONE);
        }


    }


    private void bindDeliveryInfo() {
        TextView optionPinTextView = (TextView) findViewById(R.id.txt_option_for_pin);
        TextView deliveryTime = (TextView) findViewById(R.id.txt_deilivery_time);

    }

    private void bindTitle() {
        TextView titleTextView = (TextView) findViewById(R.id.txt_product_title);
        // Titles may contain HTML, so they are rendered through Html.fromHtml; an empty title
        // clears the text.
        if (!TextUtils.isEmpty(product.getTitle()))
            titleTextView.setText(Html.fromHtml(product.getTitle()));
        else
            titleTextView.setText("");
    }

    /**
     * Re-resolves the selected variant from selectedVariantId and draws price, MRP, discount and
     * shipping from it. With no variants, or when no variant matches, all four price-related views
     * are hidden.
     */
    private void updatePriceViews() {
        float mrp;
        float discountedPrice;
        float discount;
        if (product.getVariants() != null
                && product.getVariants().size() > 0) {
            selectedVariant = productManager.getVariant(product, selectedVariantId);
        } else {
            selectedVariant = null;
        }
        if (selectedVariant != null) {
            mrp = selectedVariant.getMrp();
            discountedPrice = selectedVariant.getPrice();
            String discountedPriceText = priceFormatter.formatCurrency(String.valueOf(discountedPrice));
            discountedPriceView.setText(discountedPriceText);
            discountedPriceView.setVisibility(View.VISIBLE);
            discount = selectedVariant.getDiscount();
            // The struck-through MRP is shown only when it is positive.
            if (mrp > 0) {
                String mrpText = priceFormatter.formatCurrency(String.valueOf(mrp));
                mrpView.setText(mrpText);
                mrpView.setVisibility(View.VISIBLE);
            } else {
                mrpView.setVisibility(View.GONE);
            }

            // The discount is formatted with at most two decimals: 12.5 shows "12.5% off", 33.333
            // shows "33.33% off" and 20.0 shows "20% off". When the discount is zero or less, the
            // MRP is hidden as well, even if it is positive.
            if (discount > 0) {
                String discountPercentageText = new DecimalFormat("#.##").format(discount);
                discountPercentView.setVisibility(View.VISIBLE);
                discountPercentView.setText(discountPercentageText + "% off");
            } else {
                mrpView.setVisibility(View.GONE);
                discountPercentView.setVisibility(View.GONE);
            }
            // A positive charge is shown as currency; otherwise the row shows the generic
            // shipping-applicable label. The config flag checked below can still hide the row.
            if (selectedVariant.isShippingChargeApplicable()) {
                shippingChargeLayout.setVisibility(View.VISIBLE);
                if (selectedVariant.getShippingCharge() > 0) {
                    shippingChargeView.setText(priceFormatter.formatCurrency(String.valueOf(selectedVariant.getShippingCharge())));
                } else {
                    shippingChargeView.setText(getResources().getString(R.string.shipping_applicable));
                }
            } else {
                shippingChargeLayout.setVisibility(View.GONE);
            }
            if (!showMoreSection) {
                View descLine = findViewById(R.id.line_description);
                View moreDescLine = findViewById(R.id.line_more_description);
                descLine.setVisibility(View.GONE);
                moreDescLine.setVisibility(View.GONE);
                ((RelativeLayout)findViewById(R.id.layout_more_info)).setVisibility(View.GONE);

            }
            // Checked last, so a false config flag overrides the per-variant decision above.
            if (!showShippingCharge) {
                shippingChargeLayout.setVisibility(View.GONE);
            }
        } else {
            shippingChargeLayout.setVisibility(View.GONE);
            discountedPriceView.setVisibility(View.GONE);
            mrpView.setVisibility(View.GONE);
            discountPercentView.setVisibility(View.GONE);
        }

    }

    /**
     * Copies the variant's option values into selectedOptions by position; for example, a variant
     * with options Red and M gives ["Red","M"]. Variant options beyond the product's option count
     * are dropped. It relies on setupProductData having sized selectedOptions first.
     */
    private void fillSelectedOptions() {
        try {

            if (selectedVariant != null) {
                ArrayList<ProductOption> variantOptions = selectedVariant.getOptions();
                for (int i = 0; i < variantOptions.size(); i++) {
                    String value = variantOptions.get(i)
                            .getName();
                    if (selectedOptions.length > i)
                        selectedOptions[i] = value;
                }
            }
        } catch (Exception ex) {
            new ErrorReportTask(this, ex, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }

    /**
     * Looks up both copies of the wishlist, share and cart buttons and attaches the shared
     * listeners. It then sets the stock and cart labels without animation and refreshes the heart
     * icons. Because onResume calls it again, it only reassigns listeners, text and images.
     */
    private void bindActionButtons() {
        try {

            wishlistIcon = (ImageView) findViewById(R.id.img_wishlist);
            wishlistIcon.setOnClickListener(wishlistClickListener);
            bottomWishlistIcon = (ImageView) findViewById(R.id.img_bottom_wishlist);
            bottomWishlistIcon.setOnClickListener(wishlistClickListener);
            addToCartButton = (TextView) findViewById(R.id.btn_add_to_cart);
            // Only the inline button is tagged with the add-to-cart text; the bottom button gets
            // no tag.
            addToCartButton.setTag(getString(R.string.addToCart));
            addToCartButton.setOnClickListener(addToCartClickListener);

            bottomAddToCartButton = (TextView) findViewById(R.id.btn_bottom_add_to_cart);
            bottomAddToCartButton.setOnClickListener(addToCartClickListener);
            // Passing false means only the labels and enabled state change; no flip animation
            // plays while binding.
            updateAddToCartState(false);
            findViewById(R.id.img_share).setOnClickListener(shareClickListener);
            findViewById(R.id.img_bottom_share).setOnClickListener(shareClickListener);
            refreshWishlistIcons();
        } catch (Exception ex) {
            new ErrorReportTask(this, ex, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }

    /**
     * Does nothing for products without variants. For an inventory-managed variant, a positive
     * quantity enables the buttons and any other quantity marks them out of stock. A variant
     * without inventory tracking, or no matched variant, leaves the buttons enabled.
     */
    void updateAddToCartState(boolean showAnimation) {

        if (product.getVariants() != null
                && product.getVariants().size() > 0) {
            selectedVariant = productManager.getVariant(product, selectedVariantId);
            if (selectedVariant != null
                    && selectedVariant.isInventoryManaged()) {
                if (selectedVariant.getInventoryQuantity() > 0) {
                    setOutOfStockState(false);
                    // Runs before updateCartButtonState because it compares the current label with
                    // the in-cart flag. setOutOfStockState(false) has just reset the label to the
                    // add text, so the flip plays whenever the variant is already in the cart.
                    if (showAnimation) {
                        syncCartButtonText(selectedVariant);
                    }
                    updateCartButtonState(selectedVariant);
                } else {
                    //out of stock
                    //on this platform an inventory of -1 does not count as out of stock
                    if (AppConfig.instance.getPlatform().equalsIgnoreCase("zepo")) {
                        if (selectedVariant.getInventoryQuantity() == -1) {
                            setOutOfStockState(false);
                        } else {
                            setOutOfStockState(true);
                        }
                    } else {
                        setOutOfStockState(true);
                    }
                }
            } else {
                setOutOfStockState(false);
                if (selectedVariant != null) {
                    if (showAnimation) {
                        syncCartButtonText(selectedVariant);
                    }
                    updateCartButtonState(selectedVariant);
                }

            }
        }
    }

    /**
     * Sets both cart buttons together: enabled, with the add label in theme colors, or disabled,
     * with the out-of-stock label in grays. Enabling resets the label to the add text, so callers
     * that care about the in-cart label call updateCartButtonState afterwards.
     */
    public void setOutOfStockState(boolean state) {
        if (!state) {
            //Enable
            bottomAddToCartButton.setEnabled(true);
            bottomAddToCartButton.setText(getResources().getString(R.string.addToCart));
            bottomAddToCartButton.setBackgroundColor(getResources().getColor(
                    R.color.title_background_color));
            bottomAddToCartButton.setTextColor(getResources().getColor(R.color.white_color));
            addToCartButton.setEnabled(true);
            addToCartButton.setText(getResources().getString(R.string.addToCart));
            addToCartButton.setBackgroundColor(getResources().getColor(
                    R.color.title_background_color));
            addToCartButton.setTextColor(getResources().getColor(R.color.white_color));
        } else {
            //Disable
            bottomAddToCartButton.setEnabled(false);
            bottomAddToCartButton.setText(getResources().getString(R.string.outOfStock));
            bottomAddToCartButton.setTextColor(getResources().getColor(R.color.text_new_gray_color));
            bottomAddToCartButton.setBackgroundColor(getResources().getColor(
                    R.color.divider_gray_color));
            addToCartButton.setEnabled(false);
            addToCartButton.setText(getResources().getString(R.string.outOfStock));
            addToCartButton.setTextColor(getResources().getColor(R.color.text_new_gray_color));
            addToCartButton.setBackgroundColor(getResources().getColor(
                    R.color.divider_gray_color));


        }
    }

    /**
     * An index of -1 means the product is not in the wishlist: the plain heart is used and the
     * status overlay icon is cleared. Any other index puts the selected heart on the overlay and
     * on both buttons.
     */
    private void refreshWishlistIcons() {
        int index = cartHelper.getWishlistIndex(product);
        Bitmap iconToSet;
        if (index != -1) {
            inWishlist = true;
            iconToSet = likeIconSelected;
            wishlistStatusIcon.setImageBitmap(iconToSet);
        } else {

            inWishlist = false;
            iconToSet = likeIcon;
            wishlistStatusIcon.setImageBitmap(null);
        }
        wishlistIcon.setImageBitmap(iconToSet);
        bottomWishlistIcon.setImageBitmap(iconToSet);
    }

    /**
     * Every request goes out with this activity's messenger, so replies return to
     * ProductDetailsHandler.
     */
    public void sendRequest(int requestCode, Bundle data) {
        sendToService(requestCode, data, messenger);

    }

    /**
     * Parses the config JSON string from the reply, stores the shipping and more-section flags,
     * then redraws the whole screen with them. A missing key makes getBoolean throw; that is
     * reported, and the views are not redrawn.
     */
    void handleConfigResponse(Message msg) {
        try {
            Bundle data = msg.getData();
            String config = data.getString(getString(R.string.config));
            JSONObject configJson = new JSONObject(config);
            showShippingCharge = configJson.getBoolean(getString(R.string.shipping_charge));
            showMoreSection = configJson.getBoolean(getString(R.string.is_more_section));
            setupProductData();
            populateViews();
        } catch (Exception ex) {
            new ErrorReportTask(this, ex, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }

    /**
     * Only a successful reply refreshes the hearts; a failed one leaves them as they were.
     */
    void handleWishlistResult(Message msg) {

        try {
            Bundle data = msg.getData();
            boolean success = data.getBoolean("REQUEST_STATUS");
            if (success) {
                refreshWishlistIcons();
            }
        } catch (Exception ex) {
            new ErrorReportTask(this, ex, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }

    /**
     * Hides the overlay that addItemToCart showed and restores its white background. Only replies
     * tagged as add are processed: the message is shown as a toast. On success, the variant with
     * the cart item's id is marked as in the cart, and the buttons are animated and relabeled if
     * it is the selected variant. The cart badge is refreshed for every reply.
     */
    void handleCartResult(Message msg) {
        try {
            Bundle data = msg.getData();
            transparentView.setVisibility(View.GONE);
            transparentView.setBackgroundColor(Color.WHITE);
            boolean success = data.getBoolean("REQUEST_STATUS");
            if (data.containsKey("TAG")
                    && data.getString("TAG").equalsIgnoreCase(getString(R.string.add))) {
                if (data.containsKey(getString(R.string.add))) {
                    String message = data.getString(getString(R.string.add));
                    showToast(message);
                    if (message.contains(context.getString(R.string.no_quantity))) {
                    }
                    if (success && data.containsKey(getString(R.string.cart_item))) {
                        CartItem cartItem = (CartItem) data.getSerializable(getString(R.string.cart_item));
                        int position = productManager.getVariantIndex(product, cartItem.getVariantId());
                        // The index is checked against the variant list before it is used, and -1
                        // means the variant was not found.
                        if (position != -1
                                && product.getVariants() != null
                                && product.getVariants().size() > position) {
                            Variant variant =
                                    product.getVariants().get(position);
                            variant.setInCart(true);

                            if (selectedVariant != null
                                    && selectedVariant.getId().equalsIgnoreCase(variant.getId())) {
                                syncCartButtonText(variant);
                                updateCartButtonState(variant);
                            }
                        }
                    }
                }
            }
            updateCartCount();
        } catch (Exception ex) {
            new ErrorReportTask(this, ex, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }

    private void updateCartButtonState(Variant variant) {

        // Both buttons show go-to-cart when the variant is in the cart and add-to-cart otherwise.
        if (variant.isInCart()) {
            addToCartButton.setText(getString(R.string.go_to_cart));
            bottomAddToCartButton.setText(getString(R.string.go_to_cart));
        } else {
            addToCartButton.setText(getString(R.string.addToCart));
            bottomAddToCartButton.setText(getString(R.string.addToCart));
        }
    }

    private void syncCartButtonText(Variant variant) {


        // Animates the button the user can see: the inline one when the bottom bar is gone, the
        // bottom one otherwise. The flip plays only when the label disagrees with the in-cart
        // flag, for example an add label on a variant that is in the cart. A matching label, or
        // any other label such as out of stock, plays nothing.
        if (bottomBarLayout.getVisibility() == View.GONE) {
            if (addToCartButton.getText().toString().equalsIgnoreCase(getString(R.string.addToCart))) {
                if (variant.isInCart()) {
                    playAddAnimation(addToCartButton, variant);
                }
            } else if (addToCartButton.getText().toString().equalsIgnoreCase(getString(R.string.go_to_cart))) {
                if (!variant.isInCart()) {
                    playAddAnimation(addToCartButton, variant);
                }
            }

        } else {
            if (bottomAddToCartButton.getText().toString().equalsIgnoreCase(getString(R.string.addToCart))) {
                if (variant.isInCart()) {
                    playAddAnimation(bottomAddToCartButton, variant);
                }
            } else if (bottomAddToCartButton.getText().toString().equalsIgnoreCase(getString(R.string.go_to_cart))) {
                if (!variant.isInCart()) {
                    playAddAnimation(bottomAddToCartButton, variant);
                }
            }
        }
    }

    /**
     * On success, the product from the reply replaces the current one and the selection moves to
     * its first variant, discarding the id taken from the intent; the screen is then rebuilt. On
     * failure, a retry dialog is shown. Any TAG message is shown as a toast in both cases.
     */
    void handleProductResponse(Message msg) {

        try {
            Bundle data = msg.getData();

            transparentView.setVisibility(View.GONE);
            boolean success = data.getBoolean("REQUEST_STATUS");
            if (success) {
                product = (Product) data.getSerializable(getString(R.string.list));

                ArrayList<Variant> variants = product.getVariants();

                if (variants != null
                        && variants.size() > 0) {
                    selectedVariantId = variants.get(0).getId();
                }

                if (TextUtils.isEmpty(selectedVariantId)
                        && variants != null
                        && variants.size() > 0) {
                    selectedVariantId = variants.get(0).getId();
                }

                setupProductData();
                populateViews();
            } else {
                showFetchError();
            }
            if (data.containsKey("TAG")) {
                String message = data.getString("TAG");
                showToast(message);
            }
        } catch (Exception ex) {
            new ErrorReportTask(this, ex, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
        // Set outside the try block, so bottom-bar tracking starts even when handling the reply
        // failed.
        responseReceived = true;


    }

    /**
     * With the option filter on, later options are narrowed by buildCombinedOptions; otherwise all
     * product options are shown. A single option named with the default title counts as having
     * nothing to pick. One row is inflated for each option that has values, and each value becomes
     * a cell tagged with its text. The cell equal to the current choice gets the selected border
     * and the title color.
     */
    final void buildOptionViews() {
        ArrayList<ProductOption> optionsToShow = null;
        boolean showOptions = true;
        if (AppConfig.instance.isOptionFilterEnabled()) {
            optionsToShow = buildCombinedOptions();
        } else {
            optionsToShow = productOptions;
        }
        if (optionsToShow != null && optionsToShow.size() == 1
                && optionsToShow.get(0).getName()
                .equalsIgnoreCase(getString(R.string.default_title))) {
            showOptions = false;
        }
        if (!showOptions || optionsToShow == null
                || optionsToShow.size() <= 0) {
            // Only the default-title case re-matches the variant and refreshes prices; a null or
            // empty option list just clears and hides the container.
            if (!showOptions) {
                // Re-matching and paging to the variant's image happen only on rebuilds, not on
                // the first pass after setupProductData.
                if (!optionsLoaded) {
                    findMatchingVariant();
                    scrollToVariantImage();
                }
                optionsLoaded = false;
                updatePriceViews();
            }
            optionsContainer.removeAllViews();
            optionsContainer.setVisibility(View.GONE);
        } else {
            optionsContainer.removeAllViews();
            optionsContainer.setVisibility(View.VISIBLE);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < optionsToShow.size(); i++) {
                ProductOption option = optionsToShow.get(i);
                if (option.getValues().size() > 0) {
                    View view = inflater
                            .inflate(R.layout.product_options_container, null);
                    FlowLayout optionsFlowLayout = (FlowLayout) view
                            .findViewById(R.id.action_product_details_option_1_FlowLayout);
                    ArrayList<String> optionValues = option.getValues();
                    TextView optionName = (TextView) view
                            .findViewById(R.id.action_product_details_option_1_TextView);
                    optionName.setText("Select " + option.getName());
                    // Indexes selectedOptions with the same i. This works because both sources
                    // return lists whose length and order match productOptions; rows for options
                    // without values are skipped but keep their index.
                    String selectedValue = selectedOptions[i];
                    for (int j = 0; j < optionValues.size(); j++) {
                        View eachOptionLayout = inflater
                                .inflate(R.layout.product_options_layout, null);
                        TextView textView = (TextView) eachOptionLayout
                                .findViewById(R.id.product_options_textView);
                        String optionValue = optionValues.get(j);
                        if (optionValue.equals(selectedValue)) {
                            eachOptionLayout
                                    .setBackground(getResources()
                                            .getDrawable(R.drawable.selected_rectangle_border));
                            textView.setTextColor(titleColor);
                        }
                        if (!TextUtils.isEmpty(optionValue)) {
                            textView.setText(Html
                                    .fromHtml(optionValue));
                        } else {
                            textView.setText(" ");
                        }
                        FlowLayoutParams params = new FlowLayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.rightMargin = (int) getResources()
                                .getDimension(R.dimen.top_margin_10);
                        params.topMargin = (int) getResources()
                                .getDimension(R.dimen.top_margin_10);
                        eachOptionLayout.setLayoutParams(params);
                        eachOptionLayout.setTag(optionValue);
                        // Each cell's listener gets the option index i, and the cell's tag holds
                        // its value text.
                        eachOptionLayout.setOnClickListener(new VariantClickListener(this, i));
                        optionsFlowLayout.addView(eachOptionLayout);
                    }

                    optionsContainer.addView(view);

                }
            }
            // The first pass after setupProductData keeps the variant resolved from the id; later
            // rebuilds re-match it from selectedOptions.
            if (!optionsLoaded) {
                findMatchingVariant();
            }
            optionsLoaded = false;
            // Prices and product info are refreshed after matching, so the SKU and price follow
            // the newly matched variant.
            updatePriceViews();
            bindProductInfo();

            scrollToVariantImage();
        }
    }

    /**
     * Re-resolves the selected variant and pages to its first image. The pager index is that
     * image's position minus one, so position 3 shows page 2. A variant without images leaves the
     * pager where it is.
     */
    private void scrollToVariantImage() {
        if (product.getVariants() != null
                && product.getVariants().size() > 0) {
            selectedVariant = productManager.getVariant(product, selectedVariantId);
        } else {
            selectedVariant = null;
        }
        if (selectedVariant != null) {
            ArrayList<ImageModel> images = selectedVariant.getImages();
            if (images != null && images.size() > 0) {
                int index = images.get(0).getPosition();
                imagePager.setCurrentItem(index - 1);
            }

        }
    }

    private void showFetchError() {
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(
                getResources().getString(R.string.product_fetch_fail))
                .setPositiveButton("Try Again", new ProductRetryDialogListener(this))
                .setNegativeButton("Close", new FinishDialogListener(this));
        android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
        // Not cancelable, so the user must choose either retry or close.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    // Keeps the first option and limits each later option to the values available with the earlier selections.
    private ArrayList<ProductOption> buildCombinedOptions() {
        // Returns the full option list when nothing is chosen for the first option, and also when
        // an exception is reported. For example, with options Color and Size, variants Red/S,
        // Red/M and Blue/L, and first choice Red, Size is narrowed to S and M. The result has one
        // entry per entry in selectedOptions, in the same order.
        try {
            ArrayList<ProductOption> options = new ArrayList<ProductOption>();

            if (selectedOptions != null && selectedOptions.length > 0 && !TextUtils.isEmpty(selectedOptions[0])) {
                if (product.getVariants() != null
                        && product.getVariants().size() > 0) {
                    String firstOption = selectedOptions[0];
                    options.add(productOptions.get(0));
                    ArrayList<Variant> variants = product.getVariants();
                    ArrayList<Variant> matchingVariants = new ArrayList<Variant>();
                    for (int i = 0; i < variants.size(); i++) {
                        ArrayList<ProductOption> variantOptions = variants
                                .get(i).getOptions();
                        if (variantOptions.size() > 0
                                && firstOption.equalsIgnoreCase(variantOptions.get(0).getName())) {
                            matchingVariants.add(variants.get(i));
                        }
                    }

                    String lastOption = "";
                    for (int j = 1; j < selectedOptions.length; j++) {
                        ProductOption filteredOption = new ProductOption();
                        ProductOption baseOption = productOptions.get(j);
                        ArrayList<String> values = new ArrayList<String>();
                        filteredOption.setName(baseOption.getName());
                        filteredOption.setId(baseOption.getId());
                        filteredOption.setPosition(baseOption.getPosition());
                        filteredOption.setProductId(baseOption.getProductId());
                        filteredOption.setType(baseOption.getType());
                        for (int k = 0; k < matchingVariants.size(); k++) {
                            ArrayList<ProductOption> variantOptions = matchingVariants
                                    .get(k).getOptions();
                            if (variantOptions.size() > j) {
                                String toAdd = variantOptions.get(j).getName();
                                String toMatch = variantOptions.get(j-1).getName();
                                // With an empty previous choice, values come from every variant
                                // that matches the first option. Duplicates are skipped with a
                                // case-sensitive contains check, while the previous option is
                                // compared ignoring case.
                                if ((TextUtils.isEmpty(lastOption) || lastOption.equalsIgnoreCase(toMatch)) && !values.contains(toAdd)) {
                                    values.add(toAdd);
                                }
                            }
                        }
                        filteredOption.setValues(values);
                        options.add(filteredOption);
                        // Updated after filtering, so option j+1 is narrowed to variants whose
                        // option j equals the choice made for option j.
                        lastOption = selectedOptions[j];
                    }
                }
            } else {
                options = productOptions;
            }
            return options;
        } catch (Exception ex) {
            new ErrorReportTask(this, ex, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
        return productOptions;
    }

    // Selects the variant matching the chosen option values; returns the index of the
    // first unselected option when no variant matches, otherwise -1.
    final int findMatchingVariant() {
        // Clears the selection first, so with the option filter off this only resets it. The
        // chosen values are joined in order and compared, ignoring case, with each variant's
        // joined option values: Red and M give "RedM", which matches variant Red/M. At the first
        // empty choice, only the values chosen so far are compared; for example "Red" matches only
        // a variant whose options join to exactly Red, and if none does, that option's index is
        // returned.
        selectedVariantPosition = -1;
        selectedVariantId = "";
        if (AppConfig.instance.isOptionFilterEnabled()) {

            String value = "";
            for (int i = 0; i < selectedOptions.length; i++) {
                if (!TextUtils.isEmpty(selectedOptions[i])) {
                    value = value + selectedOptions[i];
                } else {
                    ArrayList<Variant> variants = product.getVariants();
                    for (int j = 0; j < variants.size(); j++) {
                        String variantValue = "";
                        Variant variant = variants
                                .get(j);
                        ArrayList<ProductOption> variantOptions = variant
                                .getOptions();

                        for (int k = 0; k < variantOptions.size(); k++) {
                            variantValue = variantValue
                                    + variantOptions.get(k).getName();
                        }

                        if (value.equalsIgnoreCase(variantValue)) {
                            selectedVariantPosition = j;
                            selectedVariantId = variant.getId();
                            return -1;
                        }
                    }
                    return i;
                }
            }
            ArrayList<Variant> variants = product.getVariants();
            for (int j = 0; j < variants.size(); j++) {
                String variantValue = "";
                Variant variant = variants.get(j);
                ArrayList<ProductOption> variantOptions = variant.getOptions();

                for (int k = 0; k < variantOptions.size(); k++) {
                    variantValue = variantValue + variantOptions.get(k).getName();
                }

                if (value.equalsIgnoreCase(variantValue)) {
                    selectedVariantPosition = j;
                    selectedVariantId = variant.getId();
                    return -1;
                }
            }
        }
        return -1;

    }


    private void initEmptySection() {

    }


    private void setupImagePager() {
        // A new adapter is created on every redraw, and the indicator is rebound so its dots
        // follow that adapter.
        imageAdapter = new ProductImagePagerAdapter(this, this);
        imagePager.setAdapter(imageAdapter);
        pageIndicator.setViewPager(imagePager);
    }

    /**
     * If the selected variant is already in the cart, this opens the cart screen in
     * MainActivityContainer instead of adding. Otherwise it builds a summary with one line per
     * option, labelled by the product option at the same index, for example "\nColor : Red\nSize :
     * M". If the summary contains the default title, as it does when no variant matched, the item
     * is sent at once as request 9. Otherwise a dialog shows the summary, and Confirm is handled
     * by AddToCartDialogListener with the same quantity.
     */
    void addItemToCart(int quantity) {
        boolean addToCartDirectly = false;
        String optionsSummary = "";
        if (product.getVariants() != null
                && product.getVariants().size() > 0) {
            Variant variant = productManager.getVariant(product, selectedVariantId);
            if (variant != null && variant.isInCart()) {
                try {
                    JSONObject featureDetails = new JSONObject();
                    featureDetails.put("feature_name",getString(R.string.title_shopping_cart));
                    // The cart screen is identified by a feature name and container id, passed as
                    // a JSON string extra.
                    featureDetails.put("container_id","2");
                    Intent cartIntent = new Intent(getApplicationContext(), MainActivityContainer.class);
                    cartIntent.putExtra("feature_details", featureDetails.toString());
                    startActivity(cartIntent);
                    return;
                } catch (Exception ex) {
                    new ErrorReportTask(this, ex, getResources().getString(R.string.app_id),
                            getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
                }
            } else if (variant != null) {
                addToCartDirectly = false;
                ArrayList<ProductOption> options = product.getOptions();
                ArrayList<ProductOption> variantOptions = variant.getOptions();
                for (int i = 0; i < variantOptions.size(); i++) {
                    String optionValue = ""
                            + Html.fromHtml(variantOptions.get(i)
                            .getName());
                    optionsSummary = optionsSummary + "\n"
                            + options.get(i).getName() + " : " + optionValue;
                }
            } else {
                optionsSummary = getString(R.string.default_title);
                addToCartDirectly = false;
            }
        } else {
            addToCartDirectly = false;
        }
        if (!addToCartDirectly) {
            if (optionsSummary.contains(getResources().getString(R.string.default_title))) {
                // If no variant is selected, only a toast is shown and nothing is sent.
                if (selectedVariant == null) {
                    showToast("Please Select Product");
                    return;
                }
                // The overlay becomes visible and transparent so it blocks taps until
                // handleCartResult hides it.
                transparentView.setVisibility(View.VISIBLE);
                transparentView.setBackgroundColor(Color.TRANSPARENT);
                CartItem item = new CartItem();
                item.setProduct(product);
                item.setQuantity(quantity);
                // The cart item carries the quantity, the variant position from matching and the
                // selected variant's id, under the cart_item key.
                item.setVariantPosition(selectedVariantPosition);
                item.setVariantId(selectedVariant.getId());
                Bundle data = new Bundle();
                data.putString("TAG", getString(R.string.add));
                // pass the item object here
                data.putSerializable(getString(R.string.cart_item), item);
                sendRequest(9, data);
            } else {
                // Show alert
                AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
                dialog.setCancelable(false);
                dialog.setMessage(
                        getResources().getString(R.string.add_to_cart_alert_msg) + " "
                                + optionsSummary)
                        .setPositiveButton("Confirm",
                                new AddToCartDialogListener(this, quantity))
                        .setNegativeButton("Change",
                                new CancelDialogListener(this));
                dialog.create().show();
            }
        }
    }

    private void playAddAnimation(View view, Variant variant) {
        // The target is chosen from the view's id, so either button can be passed. Listeners are
        // cleared before one is added, so repeated runs do not stack AddAnimationListener
        // instances.
        if (view.getId() == R.id.btn_add_to_cart) {
            flipAnimator.setTarget(addToCartButton);
        } else {
            flipAnimator.setTarget(bottomAddToCartButton);
        }

        flipAnimator.start();
        flipAnimator.removeAllListeners();
        flipAnimator.addListener(new AddAnimationListener(this));

    }

    final void showDeliveryPinDialog() {

        // Builds a dialog whose input accepts only numbers; Save is handled by
        // DeliveryPinSaveListener and Cancel by DialogIgnoreListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText pinInput = new EditText(this);
        pinInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setMessage(getString(R.string.check_deliver_options));
        builder.setTitle(getString(R.string.delivery));
        builder.setView(pinInput);
        builder.setPositiveButton(getString(R.string.save), new DeliveryPinSaveListener(this));
        builder.setNegativeButton(getString(R.string.cancel_btn),
                new DialogIgnoreListener(this));
        builder.show();
    }
}
