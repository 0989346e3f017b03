/*
 * Holds the views of one list product cell, found by id once at construction and filled by
 * ProductAdapter on each bind. The wish icon comes from imgView_remove_product. The progress bar
 * uses the same id as the grid layout's, so both callbacks hide it the same way.
 */
package com.normevo.store675.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normevo.store675.R;

public class ListProductViewHolder extends RecyclerView.ViewHolder {
    /**
     * Position last bound to this holder, set by ProductAdapter together with the itemView tag.
     */
    int position;
    View itemView;
    ProgressBar progressBar;
    ImageView imageView, wishIcon, shareIcon;
    TextView titleView;
    LinearLayout outOfStockLayout;
    TextView discountedPriceView;
    TextView mrpView;
    TextView discountPercentView;
    final ProductAdapter adapter;

    public ListProductViewHolder(ProductAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.itemView = itemView;
        this.progressBar = (ProgressBar) itemView.findViewById(R.id.product_grid_item_image_progressBar);
        this.imageView = (ImageView) itemView.findViewById(R.id.imgView_product_image);
        this.titleView = (TextView) itemView.findViewById(R.id.txtView_product_name);
        this.discountedPriceView = (TextView) itemView.findViewById(R.id.txt_price_discounted);
        this.mrpView = (TextView) itemView.findViewById(R.id.txt_price_mrp);
        this.discountPercentView = (TextView) itemView.findViewById(R.id.txt_discount_percent);
        this.wishIcon = (ImageView) itemView.findViewById(R.id.imgView_remove_product);
        this.shareIcon = (ImageView) itemView.findViewById(R.id.imageview_share_icon);
        // The add-to-cart button is hidden once here and not kept as a field, so no binding ever
        // shows it again.
        Button addToCartButton = (Button) itemView.findViewById(R.id.btn_add_to_cart);
        addToCartButton.setVisibility(View.GONE);
        this.outOfStockLayout = (LinearLayout) itemView.findViewById(R.id.linear_layout_out_of_stock);
    }
}
