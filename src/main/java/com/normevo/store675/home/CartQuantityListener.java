/*
 * Receives the picked index from the quantity dialog that CartItemActionListener builds for one
 * cart row.
 */
package com.normevo.store675.home;

import android.content.DialogInterface;

/**
 * The chosen entry of the quantity list (index 0 is quantity 1) becomes the row's new quantity
 * (request 9, TAG update).
 */
class CartQuantityListener implements DialogInterface.OnClickListener {
    final CartPageFragment fragment;
    final int position;

    CartQuantityListener(CartPageFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Picking the current quantity sends nothing. Example: index 2 means quantity 3, so an
        // item already at 3 is left alone.
        if (fragment.cartItems.get(position).getQuantity() != which + 1) {
            fragment.updateCartItem(position, which + 1);
        }
    }
}
