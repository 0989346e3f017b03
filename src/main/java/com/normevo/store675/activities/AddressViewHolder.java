/*
 * Caches the views of one address row. They are found once when the row is inflated and stored as
 * its tag, so recycled rows skip the view lookups.
 */
package com.normevo.store675.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class AddressViewHolder {

    final AddressAdapter adapter;

    TextView name;
    TextView mobile;
    TextView address;
    TextView city;
    TextView state;
    TextView country;

    TextView bottomView;

    View borderView;

    LinearLayout editView;
    LinearLayout removeView;
    ImageView selectedIcon;

    AddressViewHolder(final AddressAdapter adapter) {
        this.adapter = adapter;
    }

}
