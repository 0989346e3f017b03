/*
 * Binds activity.productList into a RecyclerView using two product holder types and one footer.
 * getItemCount and isFooterPosition agree that the footer sits at index productList.size(), or at
 * 0 when the list is null or empty. onCreateViewHolder inflates a grid or list row according to
 * activity.isGridView, and onBindViewHolder fills it from the product's title, first image, first
 * variant and wishlist membership. One wishlist listener and one share listener serve every row,
 * finding their product through the Integer position stored in the icon's tag.
 */
package com.normevo.store675.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.normevo.store675.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.models.ImageModel;
import plobalapps.android.baselib.models.Variant;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Adapter with one row per product in activity.productList plus one trailing footer row. Product rows
 * use the grid or list layout depending on activity.isGridView.
 */
public class ProductListAdapter extends android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {
  
  /**
   * View type 1 is a product row and 2 is the footer; onCreateViewHolder and onBindViewHolder
   * switch on these same numbers.
   */
  @Override
  public int getItemViewType(int position) {
    return isFooterPosition(position) ? 2 : 1;
  }
  
  /**
   * With 3 products the footer is position 3 and positions 0 to 2 are products. With a null or
   * empty list, position 0 is the footer.
   */
  public boolean isFooterPosition(int position) {
    if (activity.productList != null && activity.productList.size() > 0) {
      if (position == activity.productList.size()) {
        return true;
      }
    } else if (position == 0) {
      return true;
    }
    return false;
  }
  
  /**
   * The grid or list layout is chosen from activity.isGridView at creation time, so holders made
   * earlier keep the layout they were built with.
   */
  @Override
  public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v;
    switch (viewType) {
      case 1:
        if (activity.isGridView) {
          // Inflating with a null parent means the row's root layout parameters from the XML are
          // not applied against the RecyclerView.
          v = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_grid_item, null);
          return new ProductGridViewHolder(this, v);
        } else {
          v = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_item, null);
          return new ProductListViewHolder(this, v);
        }
      case 2:
        // Every footer holder wraps the same footerView instance passed to the constructor.
        return new FooterViewHolder(this, this.footerView);
    }
    // Any view type other than 1 or 2 yields null.
    return null;
  }
  
  @Override
  public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
    // Only type 1 is bound; the footer keeps whatever footerView already shows.
    switch (holder.getItemViewType()) {
      case 1:
        if (activity.isGridView) {
          // If the holder's class does not match the current mode, nothing is bound for that row.
          if (holder instanceof ProductGridViewHolder) {
            ProductGridViewHolder productGridViewHolder = (ProductGridViewHolder) holder;
            // position is below productList.size() here, because the position equal to size is the
            // footer and has type 2.
            Product product = activity.productList.get(position);
            Log.d("Product list size..", String.valueOf(activity.productList.size()));
            if (product.isOutOfStock()) {
              productGridViewHolder.outOfStockLayout.setVisibility(View.VISIBLE);
            } else {
              productGridViewHolder.outOfStockLayout.setVisibility(View.INVISIBLE);
            }
            
            if (!TextUtils.isEmpty(product.getTitle())) {
              productGridViewHolder.titleText.setText(Html.fromHtml(product.getTitle()));
            } else {
              productGridViewHolder.titleText.setText("");
            }
            productGridViewHolder.wishIcon.bringToFront();
            ArrayList<ImageModel> images = product.getImages();
            // The placeholder is set before any load so a recycled holder never keeps the previous
            // product's picture while loading or when there is no URL.
            productGridViewHolder.productImage.setImageResource(R.drawable.icon_product_no_image);
            if (images != null && images.size() > 0) {
              ImageModel image = images.get(0);
              if (!TextUtils.isEmpty(image.getUrl())) {
                // Width and height both come from home_page_item_height, giving a square box;
                // centerInside scales the image to fit inside it without cropping.
                int width = (int) activity.getResources().getDimension(R.dimen.home_page_item_height);
                int height = (int) activity.getResources().getDimension(R.dimen.home_page_item_height);
                // load the first image, resized to the item size, into the image view
                picasso.load(image.getUrl()).resize(width, height).centerInside().into(productGridViewHolder.productImage, new ProductGridImageCallback(this, productGridViewHolder));
              } else {
                // No URL means no Picasso callback will run, so the progress bar is hidden here
                // instead.
                productGridViewHolder.progressBar.setVisibility(View.GONE);
              }
            } else {
              productGridViewHolder.progressBar.setVisibility(View.GONE);
            }
            // indexOf returning -1 means the product is not in the list, giving the plain like
            // icon; any other index shows the hover icon.
            int wishListIndex = activity.cartManager.indexOf(product);
            Bitmap wishIconBitmap = wishListIndex != -1 ? likeHoverBitmap : likeBitmap;
            productGridViewHolder.wishIcon.setImageBitmap(wishIconBitmap);
            // The tag holds the adapter position. The shared wishlist and share listeners read it
            // back to find the product in activity.productList.
            productGridViewHolder.wishIcon.setTag(Integer.valueOf(position));
            productGridViewHolder.wishIcon.setOnClickListener(wishlistListener);
            productGridViewHolder.shareIcon.setTag(Integer.valueOf(position));
            productGridViewHolder.shareIcon.setOnClickListener(shareListener);
            // add the strike through
            productGridViewHolder.mrpText.setPaintFlags(productGridViewHolder.mrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Any exception while formatting prices is sent through ErrorReportTask, and binding
            // still goes on to attach the click listener below.
            try {
              if (product.getVariants() != null && product.getVariants().size() > 0) {
                // Only the first variant drives the shown price, discount and MRP.
                Variant variant = product.getVariants().get(0);
                float price = variant.getPrice();
                productGridViewHolder.discountedPriceText.setText(activity.featureFactory.formatCurrency(String.valueOf(price)));
                float discountPercentage = variant.getDiscountPercent();
                // With "#.##", a discount of 12.5 shows as "12.5% off", 20.0 as "20% off" and
                // 33.333 as "33.33% off". The MRP line appears only when a discount exists and mrp
                // is above 0.
                if (discountPercentage > 0) {
                  DecimalFormat decimalFormat = new DecimalFormat("#.##");
                  String text = decimalFormat.format(discountPercentage);
                  productGridViewHolder.discountPercentText.setVisibility(View.VISIBLE);
                  productGridViewHolder.discountPercentText.setText(text + "% off");
                  float mrp = variant.getMrp();
                  if (mrp > 0) {
                    productGridViewHolder.mrpText.setVisibility(View.VISIBLE);
                    productGridViewHolder.mrpText.setText(activity.featureFactory.formatCurrency(String.valueOf(mrp)));
                  } else {
                    productGridViewHolder.mrpText.setVisibility(View.GONE);
                  }
                } else {
                  productGridViewHolder.mrpText.setVisibility(View.GONE);
                  // The grid hides the discount text with INVISIBLE, keeping its space, where the
                  // list branch uses GONE.
                  productGridViewHolder.discountPercentText.setVisibility(View.INVISIBLE);
                }
              } else {
                productGridViewHolder.discountedPriceText.setText("");
                productGridViewHolder.mrpText.setVisibility(View.GONE);
                productGridViewHolder.discountPercentText.setVisibility(View.INVISIBLE);
              }
            } catch (Exception ex) {
              new ErrorReportTask(activity, ex, activity.getResources()
                  .getString(R.string.app_id), activity.getResources().getString(R.string.api_key),
                  getClass().getSimpleName()).execute();
            }
            // A new open listener is built on each bind, so it always carries the product
            // currently shown in this holder.
            productGridViewHolder.itemView.setOnClickListener(new ProductGridOpenListener(this, product));
            productGridViewHolder.position = position;
            // The itemView tag holds the holder itself, while the icon tags hold the Integer
            // position.
            productGridViewHolder.itemView.setTag(productGridViewHolder);
          }
        } else {
          if (holder instanceof ProductListViewHolder) {
            ProductListViewHolder productHolder = (ProductListViewHolder) holder;
            Product product = activity.productList.get(position);
            if (product.isOutOfStock()) {
              productHolder.outOfStockLayout.setVisibility(View.VISIBLE);
            } else {
              // Out-of-stock rows in the list layout use GONE when hidden, collapsing the space
              // that the grid keeps with INVISIBLE.
              productHolder.outOfStockLayout.setVisibility(View.GONE);
            }
            
            if (!TextUtils.isEmpty(product.getTitle())) {
              productHolder.titleText.setText(Html.fromHtml(product.getTitle()));
            } else {
              productHolder.titleText.setText("");
            }
            productHolder.removeIcon.bringToFront();
            ArrayList<ImageModel> images = product.getImages();
            productHolder.productImage.setImageResource(R.drawable.icon_product_no_image);
            if (images != null && images.size() > 0) {
              ImageModel image = images.get(0);
              if (!TextUtils.isEmpty(image.getUrl())) {
                // List rows size images from their own product_listitem_width and
                // product_listitem_height dimensions, unlike the square grid box.
                int width = (int) activity.getResources().getDimension(R.dimen.product_listitem_width);
                int height = (int) activity.getResources().getDimension(R.dimen.product_listitem_height);
                // load the first image, resized to the item size, into the image view
                picasso.load(image.getUrl()).resize(width, height).centerInside().into(productHolder.productImage, new ProductListImageCallback(this, productHolder));
              } else {
                productHolder.progressBar.setVisibility(View.GONE);
              }
            } else {
              productHolder.progressBar.setVisibility(View.GONE);
            }
            
            // removeIcon acts as the wishlist toggle in the list layout, with the same bitmaps,
            // tag and shared listener as the grid's wishIcon.
            int wishListIndex = activity.cartManager.indexOf(product);
            Bitmap removeIconBitmap = wishListIndex != -1 ? likeHoverBitmap : likeBitmap;
            productHolder.removeIcon.setImageBitmap(removeIconBitmap);
            productHolder.removeIcon.setTag(Integer.valueOf(position));
            productHolder.removeIcon.setOnClickListener(wishlistListener);
            
            // The share icon is made visible explicitly on each bind in the list layout.
            productHolder.shareIcon.setVisibility(View.VISIBLE);
            productHolder.shareIcon.setTag(Integer.valueOf(position));
            productHolder.shareIcon.setOnClickListener(shareListener);
            // add the strike through
            productHolder.mrpText.setPaintFlags(productHolder.mrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            try {
              if (product.getVariants() != null && product.getVariants().size() > 0) {
                Variant variant = product.getVariants().get(0);
                float price = variant.getPrice();
                productHolder.discountedPriceText.setText(activity.featureFactory.formatCurrency(String.valueOf(price)));
                float discountPercentage = variant.getDiscountPercent();
                if (discountPercentage > 0) {
                  DecimalFormat decimalFormat = new DecimalFormat("#.##");
                  String text = decimalFormat.format(discountPercentage);
                  productHolder.discountPercentText.setVisibility(View.VISIBLE);
                  productHolder.discountPercentText.setText(text + "% off");
                  float mrp = variant.getMrp();
                  if (mrp > 0) {
                    productHolder.mrpText.setVisibility(View.VISIBLE);
                    productHolder.mrpText.setText(activity.featureFactory.formatCurrency(String.valueOf(mrp)));
                  } else {
                    productHolder.mrpText.setVisibility(View.GONE);
                  }
                } else {
                  productHolder.mrpText.setVisibility(View.GONE);
                  productHolder.discountPercentText.setVisibility(View.GONE);
                }
              } else {
                productHolder.discountedPriceText.setText("");
                productHolder.mrpText.setVisibility(View.GONE);
                productHolder.discountPercentText.setVisibility(View.GONE);
              }
            } catch (Exception ex) {
              new ErrorReportTask(activity, ex, activity.getResources()
                  .getString(R.string.app_id), activity.getResources().getString(R.string.api_key),
                  getClass().getSimpleName()).execute();
            }
            productHolder.itemView.setOnClickListener(new ProductListOpenListener(this, product));
            productHolder.position = position;
            productHolder.itemView.setTag(productHolder);
          }
        }
        break;
    }
  }
  
  @Override
  public int getItemCount() {
    // Five products give 6 items, the last being the footer. A null or empty list gives 1, just
    // the footer.
    return (activity.productList != null && activity.productList.size() > 0) ? (activity.productList.size() + 1) : 1;
  }
  
  /**
   * Shared by all rows; each click looks up its product through the clicked view's Integer tag.
   */
  private ProductWishlistListener wishlistListener = null;
  
  private ProductShareListener shareListener = null;
  
  /**
   * The one footer view reused by every FooterViewHolder.
   */
  private final View footerView;
  
  /**
   * Both like bitmaps are decoded once in the constructor and reused by every bound row.
   */
  private Bitmap likeBitmap = null;
  
  private Bitmap likeHoverBitmap = null;
  
  private final int defaultViewType = 1;
  
  /**
   * Source of productList, isGridView, cartManager and featureFactory, all read while binding.
   */
  final ProductActivity activity;
  
  /**
   * Used for Picasso, for decoding the like bitmaps, and by the open listeners to start
   * ProductDetailsActivity.
   */
  final Context context;
  
  private com.squareup.picasso.Picasso picasso;
  
  public ProductListAdapter(ProductActivity activity, View footerView, Context context) {
    this.activity = activity;
    this.context = context;
    this.footerView = footerView;
    
    picasso = com.squareup.picasso.Picasso.with(context);
    likeBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.like_icon);
    likeHoverBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.like_icon_hover);
    wishlistListener = new ProductWishlistListener(this);
    shareListener = new ProductShareListener(this);
  }
}
