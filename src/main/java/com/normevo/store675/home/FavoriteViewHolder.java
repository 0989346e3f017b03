/*
 * Binds one favourites row view to the FavoritesAdapter that created it. The constructor resolves
 * each child widget by id once, and the adapter's bind step then writes the title, price, image
 * and per-button row-index tags into these fields.
 */
package com.normevo.store675.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normevo.store675.R;

/**
 * Views of one favourites row, looked up once.
 */
class FavoriteViewHolder extends RecyclerView.ViewHolder {
    /**
     * Kept so the holder can reach its adapter; it is set once in the constructor.
     */
    final FavoritesAdapter adapter;
    ImageView productImage;
    ProgressBar imageProgress;
    TextView titleText;
    TextView priceText;
    Button addToCartButton;
    ImageView shareIcon;
    ImageView removeIcon;

    FavoriteViewHolder(FavoritesAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // Each cast expects favorite_list_item to hold a view of that type under the id. A missing
        // id yields null, which fails only when binding touches that field.
        productImage = (ImageView) itemView.findViewById(R.id.favorite_item_imageview);
        imageProgress = (ProgressBar) itemView.findViewById(R.id.favorite_item_image_pb);
        titleText = (TextView) itemView.findViewById(R.id.favorite_item_title_tv);
        priceText = (TextView) itemView.findViewById(R.id.favorite_item_price_tv);
        addToCartButton = (Button) itemView.findViewById(R.id.btn_add_to_cart);
        shareIcon = (ImageView) itemView.findViewById(R.id.favorite_item_share_iv);
        removeIcon = (ImageView) itemView.findViewById(R.id.favorite_item_remove_iv);
    }
}
