/*
 * Shows a long toast naming the tapped size. The name comes from the checkbox tag that
 * SizeFilterAdapter sets, and the toast uses the fragment's stored context.
 */
package com.normevo.store675.home;

import android.view.View;
import android.widget.Toast;

class SizeCheckListener implements View.OnClickListener
{
    final SizeFilterAdapter adapter;

    SizeCheckListener(SizeFilterAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        Toast.makeText(adapter.fragment.context, v.getTag().toString() + " selected", Toast.LENGTH_LONG).show();
    }

}
