/*
 * Holds a filter row's label and checkbox so recycled rows skip findViewById; it is stored as the
 * row's tag.
 */
package com.normevo.store675.home;

import android.widget.CheckBox;
import android.widget.TextView;

class DiscountViewHolder
{
    DiscountViewHolder(DiscountFilterAdapter adapter){
        this.adapter = adapter;
    }
    final DiscountFilterAdapter adapter;

    TextView label;
    CheckBox checkBox;
}
