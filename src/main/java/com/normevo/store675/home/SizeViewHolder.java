/*
 * Holds a size row's label and checkbox so recycled rows skip findViewById; it is stored as the
 * row's tag.
 */
package com.normevo.store675.home;

import android.widget.CheckBox;
import android.widget.TextView;

class SizeViewHolder
{
    final SizeFilterAdapter adapter;

    SizeViewHolder(SizeFilterAdapter adapter)
    {
        this.adapter = adapter;
    }

    TextView label;
    CheckBox checkBox;
}
