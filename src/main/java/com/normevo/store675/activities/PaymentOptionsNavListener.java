/*
 * Moves from order confirmation to payment options. It forwards the delivery Address that the
 * confirmation screen received under the add key, together with the order charges.
 */
package com.normevo.store675.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.normevo.store675.R;

import plobalapps.android.baselib.models.Address;

class PaymentOptionsNavListener implements OnClickListener {

    final OrderConfirmationActivity activity;
    PaymentOptionsNavListener(final OrderConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // getSerializableExtra returns null when the extra is absent, and in that case null is
        // forwarded under the same key.
        Address address = (Address) activity
                .getIntent()
                .getSerializableExtra(activity.getString(R.string.add));
        Intent intent = new Intent(activity.getApplicationContext(),
                PaymentOptionsActivity.class);
        intent.putExtra(activity.getString(R.string.add), address);
        // The order charges go under the list key next to the address.
        intent.putExtra(activity.getString(R.string.list),
                activity.orderCharges);
        // The confirmation screen is not finished, so Back from payment options returns to it.
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.shopify_right_in,
                R.anim.shopify_left_out);
    }
}
