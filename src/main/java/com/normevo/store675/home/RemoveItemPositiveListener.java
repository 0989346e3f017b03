/*
 * Holds the row position fixed when the dialog was built and passes it unchanged to
 * CartPageFragment.removeCartItem.
 */
package com.normevo.store675.home;

import android.content.DialogInterface;

/**
 * Yes in the remove dialog removes the cart row at position (request 9, TAG delete).
 */
class RemoveItemPositiveListener implements DialogInterface.OnClickListener {
    final CartPageFragment fragment;
    /**
     * If the cart list changes while the dialog is open, this index still refers to the earlier
     * order.
     */
    final int position;

    RemoveItemPositiveListener(CartPageFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.removeCartItem(position);
    }
}
