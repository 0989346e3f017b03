/*
 * Looks up the views of one product row once, when the holder is created, and chooses between two
 * sets of view ids by the adapter's isGridMode flag. Grid mode finds a wish icon and a share icon.
 * The other mode points the wish icon at a remove-product image, looks up no share icon and hides
 * the add-to-cart button. onBindViewHolder then fills these fields on every bind.
 */
package com.normevo.store675.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normevo.store675.R;

public class ProductViewHolder extends RecyclerView.ViewHolder {
	final ProductGridAdapter adapter;
	ProgressBar progressBar;
	View rootView;
	TextView titleText;
	ImageView productImage, wishIcon, shareIcon;
	LinearLayout outOfStockLayout;
	TextView discountedPriceText, mrpText, discountPercentText;
	/**
	 * The index into HomeFragment.products, written by onBindViewHolder.
	 */
	int position;
	
	
	public ProductViewHolder(ProductGridAdapter adapter, View view) {
		super(view);
		this.adapter = adapter;

		rootView = view;
		
		if (adapter.isGridMode) {
			progressBar = (ProgressBar) view
					.findViewById(R.id.product_grid_item_image_progressBar);
			titleText = (TextView) view
					.findViewById(R.id.txt_product_title);
			productImage = (ImageView) view
					.findViewById(R.id.imageview_product);
			wishIcon = (ImageView) view
					.findViewById(R.id.imageview_wish_icon);
			outOfStockLayout = (LinearLayout) view
					.findViewById(R.id.linear_layout_out_of_stock);

			shareIcon = (ImageView) view
					.findViewById(R.id.imageview_share_icon);

			discountedPriceText = (TextView) view.findViewById(R.id.txt_price_discounted);
			mrpText = (TextView) view.findViewById(R.id.txt_price_mrp);
			discountPercentText = (TextView) view.findViewById(R.id.txt_discount_percent);
		}else{
			progressBar = (ProgressBar) view.findViewById(R.id.product_grid_item_image_progressBar);
			productImage=(ImageView)view.findViewById(R.id.imgView_product_image);
			titleText = (TextView)view.findViewById(R.id.txtView_product_name);
			outOfStockLayout= (LinearLayout)view.findViewById(R.id.linear_layout_out_of_stock);
			discountedPriceText=(TextView)view.findViewById(R.id.txt_price_discounted);
			mrpText=(TextView)view.findViewById(R.id.txt_price_mrp);
			discountPercentText=(TextView)view.findViewById(R.id.txt_discount_percent);
			// In this layout the wishlist heart is drawn on the remove-product image view.
			wishIcon=(ImageView)view.findViewById(R.id.imgView_remove_product);
			Button addToCart=(Button)view.findViewById(R.id.btn_add_to_cart);
			// The button is hidden on every holder created in this mode, and nothing here shows it
			// again.
			addToCart.setVisibility(View.GONE);
		}
	}
}
