/*
 * Renders the activity's products list as grid or list cells followed by one footer cell. It reads
 * that list, the isGridView flag, dataManager and featureFactory directly from the
 * SearchProductActivity it holds instead of keeping copies. getItemCount and isFooterPosition
 * agree that the footer sits just after the last product, or alone at position 0 when there are
 * none. getItemViewType marks the footer 2 and products 1, and both onCreateViewHolder and
 * onBindViewHolder switch on those values. Binding fills the stock badge, title, first image, wish
 * icon, prices and click handler, and tags the icons with the position for the shared listeners.
 */
package com.normevo.store675.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.normevo.store675.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import plobalapps.android.baselib.models.ImageModel;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.models.Variant;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * RecyclerView Adapter for the product grid/List
 */
public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for product cells; the footer uses one more, 2. The switch cases below are the
     * literals 1 and 2, so they must change along with this value.
     */
    private final int productViewType;
    /**
     * The single footer view passed in; every footer holder wraps this same instance.
     */
    private final View footerView;
    final Context context;
    private com.squareup.picasso.Picasso imageLoader;
    /**
     * Decoded once in the constructor and shared by every cell. likeIconHover marks products that
     * dataManager.indexOfProduct finds (index other than -1), and likeIcon marks the rest.
     */
    private Bitmap likeIcon = null, likeIconHover = null;
    private SearchWishlistClickListener wishClickListener = null;
    private SearchShareClickListener shareClickListener = null;
    final SearchProductActivity activity;

    /**
     * Loads both wish bitmaps and builds one wish listener and one share listener for all cells.
     * Those listeners get the tapped view, whose tag holds its position from onBindViewHolder.
     */
    public ProductAdapter(SearchProductActivity a, View footerView, Context context) {
        activity = a;
        productViewType = 1;
        this.context = context;
        this.footerView = footerView;
        imageLoader = com.squareup.picasso.Picasso.with(context);
        likeIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.like_icon);
        likeIconHover = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.like_icon_hover);
        wishClickListener = new SearchWishlistClickListener(this);
        shareClickListener = new SearchShareClickListener(this);
    }

    /**
     * Example: with 5 products the footer is position 5 and positions 0 to 4 are products. With a
     * null or empty list it is position 0, matching getItemCount's single row.
     */
    public boolean isFooterPosition(int position) {
        if (activity.products != null && activity.products.size() > 0) {
            return position == activity.products.size();
        } else {
            return position == 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isFooterPosition(position) ? productViewType + 1 : productViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                // isGridView picks grid or list here and again at bind; it must be the same both
                // times or the holder cast fails.
                if (activity.isGridView) {
                    // Inflated without a parent, so the layout's root layout_ attributes are not
                    // applied to the cell.
                    View gridItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_grid_item, null);  // Returns single view
                    holder = new GridProductViewHolder(this, gridItemView);
                } else {
                    View listItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_item, null);  // Returns single view
                    holder = new ListProductViewHolder(this, listItemView);
                }
                break;
            case 2:
                // All footer holders share the one footerView passed to the constructor.
                holder = new SearchFooterViewHolder(this, footerView);
                break;
        }
        // Any view type other than 1 or 2 leaves holder null.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's own type rather than the position, so a footer holder never
        // reaches the product-holder casts.
        switch (holder.getItemViewType()) {
            case 1:
                if (activity.isGridView) {
                    GridProductViewHolder gridViewHolder = ((GridProductViewHolder) holder);
                    // Only positions below products.size() get type 1, so this index is in range.
                    Product product = activity.products.get(position);   // get product object
                    if (product.isOutOfStock()) {   // show out of stock badge, if product not in stock
                        gridViewHolder.outOfStockLayout.setVisibility(View.VISIBLE);
                    } else {
                        // The grid hides the badge as INVISIBLE, which keeps its space; the list
                        // branch uses GONE.
                        gridViewHolder.outOfStockLayout.setVisibility(View.INVISIBLE);
                    }
                    if (!TextUtils.isEmpty(product.getTitle())) {  // set product title
                        // Grid titles are parsed as HTML, so markup and entities in the title are
                        // rendered; list titles are shown as raw text.
                        gridViewHolder.titleView.setText(Html.fromHtml(product.getTitle()));
                    } else {
                        gridViewHolder.titleView.setText("");
                    }
                    gridViewHolder.wishIcon.bringToFront();
                    ArrayList<ImageModel> imageObjList = product.getImages();   // get product images
                    // Reset to the placeholder first, so a recycled holder never shows the
                    // previous product's picture while the new one loads, or at all when this
                    // product has no images.
                    gridViewHolder.imageView.setImageResource(R.drawable.icon_product_no_image);
                    if (imageObjList != null && imageObjList.size() > 0) {  // set the first image as product image
                        ImageModel imgObj = imageObjList.get(0);
                        // Width and height come from the same dimension, so the image is resized
                        // into a square box, and centerInside fits it inside that box without
                        // cropping.
                        int imageWidth = (int) activity.getResources().getDimension(R.dimen.home_page_item_height);
                        int imageHeight = (int) activity.getResources().getDimension(R.dimen.home_page_item_height);
                        imageLoader.load(imgObj.getImageUrl())
                                .resize(imageWidth,
                                        imageHeight)
                                .centerInside()
                                .into(gridViewHolder.imageView, new GridImageLoadCallback(this, gridViewHolder));
                    }
                    // Chosen again on every bind, so a recycled cell always reflects whether
                    // dataManager finds the current product.
                    int wishIndex = activity.dataManager.indexOfProduct(product);
                    Bitmap wishBitmap = wishIndex != -1 ? likeIconHover : likeIcon;
                    gridViewHolder.wishIcon.setImageBitmap(wishBitmap);
                    // The position tag is how the shared wishClickListener and shareClickListener
                    // tell which row was tapped.
                    gridViewHolder.wishIcon.setTag(position);
                    gridViewHolder.wishIcon.setOnClickListener(wishClickListener);

                    gridViewHolder.shareIcon.setTag(position);
                    gridViewHolder.shareIcon.setOnClickListener(shareClickListener);

                    // OR-ing the flag keeps the other paint flags and changes nothing when
                    // repeated on a recycled view.
                    gridViewHolder.mrpView.setPaintFlags(gridViewHolder.mrpView.getPaintFlags()
                            | Paint.STRIKE_THRU_TEXT_FLAG);  // set strike through in mrp
                    try {
                        // Only the first variant prices the cell; with no variants the price views
                        // are emptied, so a recycled holder shows no earlier product's price.
                        if (product.getVariants() != null && product.getVariants().size() > 0) {   // set the price details, if variants are there
                            Variant variant = product.getVariants().get(0);
                            float discountedPrice = variant.getPrice();
                            // The float goes through String.valueOf before formatting, for example
                            // 199.0f becomes "199.0".
                            gridViewHolder.discountedPriceView.setText(activity.featureFactory.formatCurrency(String.valueOf(discountedPrice)));   // discounted price
                            float discountPercent = variant.getDiscountPercent();
                            if (discountPercent > 0) {   // show discounted price, if discount is available
                                // "#.##" drops trailing zeros and keeps at most two decimals. For
                                // example, 12.5f shows "12.5% off", 20f shows "20% off" and
                                // 33.333f shows "33.33% off".
                                String discountPercentText = new DecimalFormat("#.##").format(discountPercent);
                                gridViewHolder.discountPercentView.setVisibility(View.VISIBLE);
                                gridViewHolder.discountPercentView.setText(discountPercentText + "% off");
                                float mrp = variant.getMrp();
                                if (mrp > 0) {  // show mrp, if available
                                    gridViewHolder.mrpView.setVisibility(View.VISIBLE);
                                    gridViewHolder.mrpView.setText(activity.featureFactory.formatCurrency(String.valueOf(mrp)));
                                } else {
                                    gridViewHolder.mrpView.setVisibility(View.GONE);
                                }
                            } else {
                                gridViewHolder.mrpView.setVisibility(View.GONE);
                                gridViewHolder.discountPercentView.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            gridViewHolder.discountedPriceView.setText("");
                            gridViewHolder.mrpView.setVisibility(View.GONE);
                            gridViewHolder.discountPercentView.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception ex) {
                        // A failure while pricing is reported, and the bind then continues, so the
                        // click listener, position and tag below are still set.
                        new ErrorReportTask(activity,
                                ex, activity.getResources().getString(R.string.app_id), activity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
                    }
                    // A new listener carrying this product replaces whatever listener the recycled
                    // view held.
                    gridViewHolder.itemView.setOnClickListener(new GridProductClickListener(this, product));
                    gridViewHolder.position = position;
                    gridViewHolder.itemView.setTag(gridViewHolder);
                } else {
                    ListProductViewHolder listViewHolder = (ListProductViewHolder) holder;
                    Product product = activity.products.get(position);   // get product object
                    if (product.isOutOfStock()) {   // show out of stock badge, if product not in stock
                        listViewHolder.outOfStockLayout.setVisibility(View.VISIBLE);
                    } else {
                        // GONE collapses the badge's space, unlike the grid's INVISIBLE.
                        listViewHolder.outOfStockLayout.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(product.getTitle())) {  // set product title
                        // Set as plain text, without the HTML parsing the grid applies.
                        listViewHolder.titleView.setText(product.getTitle());
                    } else {
                        listViewHolder.titleView.setText("");
                    }
                    listViewHolder.wishIcon.bringToFront();
                    ArrayList<ImageModel> imageObjList = product.getImages();   // get product images
                    listViewHolder.imageView.setImageResource(R.drawable.icon_product_no_image);
                    if (imageObjList != null && imageObjList.size() > 0) {  // set the first image as product image
                        ImageModel imgObj = imageObjList.get(0);
                        // List images use separate width and height dimensions, where the grid
                        // uses a square.
                        int imageWidth = (int) activity.getResources().getDimension(R.dimen.product_listitem_width);
                        int imageHeight = (int) activity.getResources().getDimension(R.dimen.product_listitem_height);
                        imageLoader.load(imgObj.getImageUrl())
                                .resize(imageWidth,
                                        imageHeight)
                                .centerInside()
                                .into(listViewHolder.imageView, new ListImageLoadCallback(this, listViewHolder));
                    }

                    int wishIndex = activity.dataManager.indexOfProduct(product);
                    Bitmap wishBitmap = wishIndex != -1 ? likeIconHover : likeIcon;
                    listViewHolder.wishIcon.setImageBitmap(wishBitmap);
                    listViewHolder.wishIcon.setTag(position);
                    listViewHolder.wishIcon.setOnClickListener(wishClickListener);

                    // The list binding makes the share icon visible on every bind; the grid
                    // binding leaves its visibility alone.
                    listViewHolder.shareIcon.setVisibility(View.VISIBLE);
                    listViewHolder.shareIcon.setTag(position);
                    listViewHolder.shareIcon.setOnClickListener(shareClickListener);

                    listViewHolder.mrpView.setPaintFlags(listViewHolder.mrpView.getPaintFlags()
                            | Paint.STRIKE_THRU_TEXT_FLAG);  // set strike through in mrp
                    try {
                        if (product.getVariants() != null && product.getVariants().size() > 0) {   // set the price details, if variants are there
                            Variant variant = product.getVariants().get(0);
                            float discountedPrice = variant.getPrice();
                            listViewHolder.discountedPriceView.setText(activity.featureFactory.formatCurrency(String.valueOf(discountedPrice)));   // discounted price
                            float discountPercent = variant.getDiscountPercent();
                            if (discountPercent > 0) {   // show discounted price, if discount is available
                                String discountPercentText = new DecimalFormat("#.##").format(discountPercent);
                                listViewHolder.discountPercentView.setVisibility(View.VISIBLE);
                                listViewHolder.discountPercentView.setText(discountPercentText + "% off");
                                float mrp = variant.getMrp();
                                if (mrp > 0) {  // show mrp, if available
                                    listViewHolder.mrpView.setVisibility(View.VISIBLE);
                                    listViewHolder.mrpView.setText(activity.featureFactory.formatCurrency(String.valueOf(mrp)));
                                } else {
                                    listViewHolder.mrpView.setVisibility(View.GONE);
                                }
                            } else {
                                listViewHolder.mrpView.setVisibility(View.GONE);
                                // List cells use GONE for the discount label where grid cells use
                                // INVISIBLE.
                                listViewHolder.discountPercentView.setVisibility(View.GONE);
                            }
                        } else {
                            listViewHolder.discountedPriceView.setText("");
                            listViewHolder.mrpView.setVisibility(View.GONE);
                            listViewHolder.discountPercentView.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        new ErrorReportTask(activity,
                                ex, activity.getResources().getString(R.string.app_id), activity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
                    }
                    listViewHolder.itemView.setOnClickListener(new ListProductClickListener(this, product));
                    listViewHolder.position = position;
                    listViewHolder.itemView.setTag(listViewHolder);
                }
                break;
            case 2:
                // Nothing is bound for the footer; its contents belong to the shared footerView.
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One more than the product count to make room for the footer, or 1 (the footer alone)
        // when the list is null or empty. For example, 5 products give 6 items.
        return activity.products != null && activity.products.size() > 0 ? activity.products.size() + 1 : 1;
    }
}
