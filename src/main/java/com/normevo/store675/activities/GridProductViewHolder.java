/*
 * Holds the views of one grid product cell, looked up by id once when the holder is built, so
 * ProductAdapter's binding can fill them without searching the layout again. The itemView field
 * hides RecyclerView.ViewHolder's own itemView but holds the same view.
 */
package com.normevo.store675.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normevo.store675.R;

public class GridProductViewHolder extends RecyclerView.ViewHolder {
    /**
     * Position last bound to this holder, written by ProductAdapter.onBindViewHolder along with
     * the itemView tag.
     */
    int position;
    View itemView;
    ProgressBar progressBar;
    TextView titleView;
    ImageView imageView, wishIcon, shareIcon;
    LinearLayout outOfStockLayout;
    TextView discountedPriceView;
    TextView mrpView;
    TextView discountPercentView;
    final ProductAdapter adapter;

    public GridProductViewHolder(ProductAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.itemView = itemView;
        this.progressBar = (ProgressBar) itemView.findViewById(R.id.product_grid_item_image_progressBar);
        this.titleView = (TextView) itemView.findViewById(R.id.txt_product_title);
        this.imageView = (ImageView) itemView.findViewById(R.id.imageview_product);
        this.wishIcon = (ImageView) itemView.findViewById(R.id.imageview_wish_icon);
        this.outOfStockLayout = (LinearLayout) itemView.findViewById(R.id.linear_layout_out_of_stock);
        this.shareIcon = (ImageView) itemView.findViewById(R.id.imageview_share_icon);
        this.discountedPriceView = (TextView) itemView.findViewById(R.id.txt_price_discounted);
        this.mrpView = (TextView) itemView.findViewById(R.id.txt_price_mrp);
        this.discountPercentView = (TextView) itemView.findViewById(R.id.txt_discount_percent);

    }
}
