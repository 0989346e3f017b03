package com.normevo.store675.home;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Keeps a cart message row's name view and message container for reuse.
 */
class ItemHolder {

    TextView productNameView;
    LinearLayout detailLayout;

    final CartItemsAdapter2 owner;

    ItemHolder(CartItemsAdapter2 owner) {
        this.owner = owner;
    }
}
