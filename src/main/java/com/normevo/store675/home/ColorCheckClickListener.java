/*
 * Shows a toast for a tapped color checkbox, built from the label the adapter stored as its tag
 * plus a fixed suffix, e.g. Red (58) selected.
 */
package com.normevo.store675.home;

import android.view.View;
import android.widget.Toast;

class ColorCheckClickListener implements View.OnClickListener {

    final ColorFilterAdapter adapter;


    ColorCheckClickListener(ColorFilterAdapter filterAdapter)
    {
        adapter = filterAdapter;
    }

    @Override
    public void onClick(View v) {

        String text = v.getTag().toString()+" selected";

        Toast.makeText(adapter.fragment.context, text, Toast.LENGTH_LONG).show();

    }

}
