/*
 * View holder for the list layout of a product row. The constructor finds each child view once in
 * product_list_item and hides the row's add-to-cart button, so ProductListAdapter only sets values
 * when binding.
 */
package com.normevo.store675.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normevo.store675.R;

public class ProductListViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
  View itemView;
  
  final ProductListAdapter adapter;
  
  ImageView productImage;
  
  TextView titleText;
  
  /**
   * The adapter binds the like bitmaps and the shared wishlist listener to this icon, with the row
   * position as its tag.
   */
  ImageView removeIcon;
  
  ImageView shareIcon;
  
  TextView discountedPriceText;
  
  TextView mrpText;
  
  TextView discountPercentText;
  
  ProgressBar progressBar;
  
  LinearLayout outOfStockLayout;
  
  /**
   * Position last bound into this holder, written by ProductListAdapter.onBindViewHolder.
   */
  int position;
  
  public ProductListViewHolder(ProductListAdapter adapter, View view) {
    super(view);
    this.adapter = adapter;
    this.itemView = view;
    progressBar = (ProgressBar) view.findViewById(R.id.product_grid_item_image_progressBar);
    productImage = (ImageView) view.findViewById(R.id.imgView_product_image);
    titleText = (TextView) view.findViewById(R.id.txtView_product_name);
    discountedPriceText = (TextView) view.findViewById(R.id.txt_price_discounted);
    mrpText = (TextView) view.findViewById(R.id.txt_price_mrp);
    discountPercentText = (TextView) view.findViewById(R.id.txt_discount_percent);
    removeIcon = (ImageView) view.findViewById(R.id.imgView_remove_product);
    shareIcon = (ImageView) view.findViewById(R.id.imageview_share_icon);
    // The add-to-cart button stays in the layout but is hidden for every row built with this
    // holder, and no field keeps it.
    Button addToCartButton = (Button) view.findViewById(R.id.btn_add_to_cart);
    addToCartButton.setVisibility(View.GONE);
    outOfStockLayout = (LinearLayout) view.findViewById(R.id.linear_layout_out_of_stock);
  }
}
