/*
 * Caches one color row's label, checkbox and swatch view, so recycled rows need no further
 * findViewById calls.
 */
package com.normevo.store675.home;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

class ColorRowHolder {

    TextView label;
    CheckBox checkBox;
    View colorView;

    final ColorFilterAdapter adapter;

    ColorRowHolder(ColorFilterAdapter filterAdapter) {
        adapter = filterAdapter;
    }
}
