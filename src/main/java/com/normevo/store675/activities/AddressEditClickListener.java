/*
 * Opens the address editor for one row, passing that row's Address under the "TAG" extra so the
 * editor receives the address to change.
 */
package com.normevo.store675.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.normevo.store675.R;

/*
 * This class is used for: Passing information of the address to be edited
 */
class AddressEditClickListener implements OnClickListener {

    final AddressAdapter adapter;
    /**
     * Row index fixed when getView bound this listener. It is looked up in the adapter's current
     * list only at click time.
     */
    final int position;

    AddressEditClickListener(final AddressAdapter adapter,final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, EditAddressActivity.class);
        intent.putExtra("TAG", adapter.addresses.get(position));
        adapter.activity.startActivity(intent);
        adapter.activity.overridePendingTransition(R.anim.shopify_right_in,
                R.anim.shopify_left_out);
    }
}
