/*
 * Wraps the one footer view owned by CartItemsAdapter, which creates this holder for view type 2
 * and leaves it untouched when binding rows.
 */
package com.normevo.store675.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holds the cart footer (coupon, price details, favourites) given to the cart adapter. Its views
 * are looked up and bound by the cart fragment.
 */
public class CartFooterViewHolder extends RecyclerView.ViewHolder {
    final CartItemsAdapter host;

    public CartFooterViewHolder(CartItemsAdapter host, View footerView) {
        super(footerView);
        this.host = host;
    }
}
