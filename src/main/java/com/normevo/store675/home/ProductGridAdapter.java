/*
 * Feeds a RecyclerView with one header row, one product row per entry in the static
 * HomeFragment.products list, and one footer row. View types are 0 for the header, 1 for products
 * and 2 for the footer. The header and footer reuse the views passed to the constructor, while
 * each product row inflates product_grid_item into a ProductViewHolder. Binding a product fills
 * its title, first image, wishlist heart, share button and first-variant prices. It also sets
 * click listeners that get the product's index in the list from view tags.
 */
package com.normevo.store675.home;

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

import com.squareup.picasso.Picasso;
import com.normevo.store675.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import plobalapps.android.baselib.models.ImageModel;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.models.Variant;
import plobalapps.android.baselib.utils.ErrorReportTask;

public class ProductGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final HomeFragment fragment;
    /**
     * The number of rows before the first product. A position minus this value gives the index
     * into HomeFragment.products.
     */
    private final int headerCount = 1;
    private final int footerCount = 1;
    private final View headerView;
    private final View footerView;
    /**
     * Both bitmaps are decoded once in the constructor and shared by every bound row. The hover
     * version marks products already in the wishlist.
     */
    private Bitmap likeBitmap = null, likeHoverBitmap = null;
    /**
     * One wishlist listener and one share listener serve all rows. Each reads the row index from
     * the clicked view's tag.
     */
    private WishlistClickListener wishlistClickListener = null;
    private ShareClickListener shareClickListener = null;
    final Context context;
    /**
     * ProductViewHolder reads this flag to choose which view ids to look up.
     */
    boolean isGridMode = true;
    private Picasso imageLoader;

    public ProductGridAdapter(HomeFragment fragment, View headerView, View footerView, Context context, boolean isGridMode) {
        this.fragment = fragment;
        this.context = context;
        // Only the header is checked here; the footer view is stored as given.
        if (headerView == null) {
            throw new IllegalArgumentException("header may not be null");
        }

        this.headerView = headerView;
        this.footerView = footerView;
        this.isGridMode = isGridMode;

        imageLoader = Picasso.with(context);

        likeBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.like_icon);
        likeHoverBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.like_icon_hover);

        wishlistClickListener = new WishlistClickListener(this);
        shareClickListener = new ShareClickListener(this);
    }

    public boolean isHeaderPosition(int position) {
        return position == 0;
    }

    public boolean isFooterPosition(int position) {
        boolean isFooterPosition = false;
        // With products, the footer follows the last product. For example, three products give the
        // header at 0, products at 1 to 3 and the footer at 4. With a null or empty list the
        // footer is at position 1, right after the header.
        if (HomeFragment.products != null && HomeFragment.products.size() > 0) {
            isFooterPosition = (position == HomeFragment.products.size() + 1);
        } else {
            isFooterPosition = (position == 1);
        }

        return isFooterPosition;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is checked first, so with an empty list position 0 is the header and position
        // 1 is the footer.
        if (isHeaderPosition(position)) {
            return 0;
        } else if (isFooterPosition(position)) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0, 1 or 2 returns null.
        RecyclerView.ViewHolder vh = null;
        View view = null;

        switch (viewType) {
            case 0: {
                vh = new HeaderViewHolder(this, headerView);
                break;
            }
            case 1: {
                // The row is inflated without a parent, so layout parameters on the XML root are
                // not resolved against the RecyclerView.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_grid_item, null);
                vh = new ProductViewHolder(this, view);

                break;
            }
            case 2: {
                vh = new FooterViewHolder(this, footerView);
            }
            default: {
                break;
            }
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's type. Header and footer need no binding because their views
        // are supplied whole.
        switch (holder.getItemViewType()) {
            case 0: {
                break;
            }
            case 1: {
                // Position 1 maps to product 0, because the header takes row 0.
                int adjustedPosition = position - headerCount;
                ProductViewHolder viewHolder = (ProductViewHolder) holder;
                Product product = HomeFragment.products.get(adjustedPosition);

                // INVISIBLE rather than GONE keeps the overlay's space in the row layout.
                if (product.isOutOfStock()) {
                    viewHolder.outOfStockLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.outOfStockLayout.setVisibility(View.INVISIBLE);
                }

                if (!TextUtils.isEmpty(product.getTitle())) {
                    // Titles may contain HTML, which fromHtml turns into styled text. An empty
                    // title clears any text left over from a recycled row.
                    viewHolder.titleText.setText(Html.fromHtml(product.getTitle()));
                } else {
                    viewHolder.titleText.setText("");
                }

                viewHolder.wishIcon.bringToFront();

                ArrayList<ImageModel> imageList = product
                        .getImages();

                // The placeholder is set first, so a recycled row does not show the previous
                // product's image while the new one loads or when this product has no images.
                viewHolder.productImage.setImageResource(R.drawable.icon_product_no_image);

                if (imageList != null && imageList.size() > 0) {

                    // Only the first image is shown. GridImageCallback.onError() puts the
                    // placeholder back.
                    final ImageModel image = imageList.get(0);

                    // Both sides are resized to the home_page_item_height dimension, which gives a
                    // square box that the image is centered inside.
                    imageLoader
                            .load(image.getUrl())
                            .resize((int) fragment.getResources().getDimension(
                                    R.dimen.home_page_item_height),
                                    (int) fragment.getResources().getDimension(
                                            R.dimen.home_page_item_height))
                            .centerInside()
                            .into(viewHolder.productImage, new GridImageCallback(this, viewHolder));
                }

                //Setting wishlist image for product
                int index = fragment.productManager.getWishlistIndex(product);
                Bitmap heartBitmap;
                // getWishlistIndex returns -1 for a product that is not in the wishlist, so any
                // other value shows the hover heart.
                if (index != -1) {
                    heartBitmap = likeHoverBitmap;
                } else {
                    heartBitmap = likeBitmap;
                }

                viewHolder.wishIcon.setImageBitmap(heartBitmap);
                // Tags carry the product index, not the adapter position, so the listeners index
                // HomeFragment.products directly.
                viewHolder.wishIcon.setTag(adjustedPosition);
                viewHolder.wishIcon.setOnClickListener(wishlistClickListener);

                viewHolder.shareIcon.setTag(adjustedPosition);
                viewHolder.shareIcon.setOnClickListener(shareClickListener);

                // The strike-through flag is OR-ed into the existing flags, so rebinding a row
                // keeps its other paint flags.
                viewHolder.mrpText.setPaintFlags(viewHolder.mrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                try {
                    if (product.getVariants() != null && product.getVariants().size() > 0) {
                        // Prices come from the first variant only. Without variants, the price
                        // views are emptied below.
                        Variant variant = product.getVariants().get(0);
                        float mrp = variant.getMrp();
                        float discountedPrice = variant.getPrice();
                        // An MRP of zero or less hides the MRP view, while the discounted price
                        // below is set whenever a variant exists.
                        if (mrp > 0) {
                            viewHolder.mrpText.setVisibility(View.VISIBLE);
                            viewHolder.mrpText.setText(fragment.dataSource
                                    .formatCurrency(String.valueOf(mrp)));
                        } else {
                            viewHolder.mrpText.setVisibility(View.GONE);
                        }

                        viewHolder.discountedPriceText.setText(fragment.dataSource
                                .formatCurrency(String.valueOf(discountedPrice)));

                        float discountPercent = variant.getDiscountPercent();
                        if (discountPercent > 0) {
                            // The "#.##" pattern keeps at most two decimals and drops trailing
                            // zeros: 12.5 shows as "12.5% off" and 20.0 as "20% off".
                            String pattern = "#.##";
                            DecimalFormat decimalFormat = new DecimalFormat(pattern);
                            String percentText = decimalFormat.format(discountPercent);
                            viewHolder.discountPercentText.setVisibility(View.VISIBLE);
                            viewHolder.discountPercentText.setText(percentText + "% off");
                        } else {
                            // With no discount, the MRP is hidden even if it was made visible
                            // above, so only the discounted price remains.
                            viewHolder.mrpText.setVisibility(View.GONE);
                            viewHolder.discountPercentText.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        viewHolder.discountedPriceText.setText("");
                        viewHolder.mrpText.setVisibility(View.GONE);
                        viewHolder.discountPercentText.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {

                    // Any exception while filling the prices is reported with the app id, API key
                    // and class name. The row still gets its click listener below.
                    new ErrorReportTask(fragment.context, e,
                            fragment.getResources().getString(R.string.app_id), fragment.getResources()
                            .getString(R.string.api_key),getClass().getSimpleName())
                            .execute();
                }

                

                // A new listener is made on each bind and holds this row's product object
                // directly. The shared wishlist and share listeners instead look the product up by
                // tag.
                viewHolder.rootView.setOnClickListener(new ProductDetailClickListener(this, product));

                // The product index is stored on the holder, and the holder on the root view, so
                // both can be read back from the root view.
                viewHolder.position = adjustedPosition;
                viewHolder.rootView.setTag(viewHolder);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public int getItemCount() {

        // The header and footer are always counted: a null or empty list gives 2 rows, and five
        // products give 7.
        if (HomeFragment.products != null && HomeFragment.products.size() > 0) {
            return HomeFragment.products.size() + headerCount + footerCount;
        } else {
            return headerCount + footerCount;
        }
    }
}
