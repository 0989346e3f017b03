/*
 * Holds the product name view and the detail layout of one row in UpdateCartItemsAdapter.
 */
package com.normevo.store675.home;

import android.widget.LinearLayout;
import android.widget.TextView;

class ItemHolder {

    TextView productNameView;
    LinearLayout detailLayout;

    final UpdateCartItemsAdapter owner;

    ItemHolder(UpdateCartItemsAdapter owner) {
        this.owner = owner;
    }
}
