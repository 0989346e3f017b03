package com.normevo.store675.home;

import android.content.Intent;
import android.view.View;

import com.normevo.store675.R;
import com.normevo.store675.activities.MyOrdersActivity;

/**
 * Opens MyOrdersActivity from the application context, then sets the slide transition on
 * the fragment's activity.
 */
class ManageOrdersClickListener implements View.OnClickListener {
    final MoreFragment fragment;

    ManageOrdersClickListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(view.getContext().getApplicationContext(), MyOrdersActivity.class);
        fragment.startActivity(intent);
        fragment.getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
    }
}
