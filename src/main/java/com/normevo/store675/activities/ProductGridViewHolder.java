/*
 * View holder for the grid layout of a product row. The constructor looks up each child view once
 * in product_grid_item, so ProductListAdapter only sets values on these fields when binding. The
 * wish and share icons carry the row position in their tags for the shared listeners.
 */
package com.normevo.store675.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normevo.store675.R;

public class ProductGridViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
  /**
   * Holds the same view as RecyclerView.ViewHolder's own itemView, assigned in the constructor.
   */
  View itemView;
  
  final ProductListAdapter adapter;
  
  ImageView productImage;
  
  TextView titleText;
  
  ImageView wishIcon;
  
  TextView discountedPriceText;
  
  TextView mrpText;
  
  TextView discountPercentText;
  
  ProgressBar progressBar;
  
  LinearLayout outOfStockLayout;
  
  ImageView shareIcon;
  
  /**
   * Position last bound into this holder, written by ProductListAdapter.onBindViewHolder.
   */
  int position;
  
  public ProductGridViewHolder(ProductListAdapter adapter, View view) {
    super(view);
    this.adapter = adapter;
    this.itemView = view;
    progressBar = (ProgressBar) view.findViewById(R.id.product_grid_item_image_progressBar);
    titleText = (TextView) view.findViewById(R.id.txt_product_title);
    productImage = (ImageView) view.findViewById(R.id.imageview_product);
    wishIcon = (ImageView) view.findViewById(R.id.imageview_wish_icon);
    outOfStockLayout = (LinearLayout) view.findViewById(R.id.linear_layout_out_of_stock);
    shareIcon = (ImageView) view.findViewById(R.id.imageview_share_icon);
    discountedPriceText = (TextView) view.findViewById(R.id.txt_price_discounted);
    mrpText = (TextView) view.findViewById(R.id.txt_price_mrp);
    discountPercentText = (TextView) view.findViewById(R.id.txt_discount_percent);
  }
}
