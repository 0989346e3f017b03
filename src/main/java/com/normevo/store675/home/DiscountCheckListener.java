/*
 * Shows a long toast naming the tapped option. The name comes from the checkbox tag that
 * DiscountFilterAdapter sets, and the toast uses the fragment's stored context.
 */
package com.normevo.store675.home;

import android.view.View;
import android.widget.Toast;

class DiscountCheckListener implements View.OnClickListener
{
    final DiscountFilterAdapter adapter;
    DiscountCheckListener(DiscountFilterAdapter adapter){
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v)
    {
        Toast.makeText(adapter.fragment.context, v.getTag().toString() + " selected", Toast.LENGTH_LONG).show();
    }

}
