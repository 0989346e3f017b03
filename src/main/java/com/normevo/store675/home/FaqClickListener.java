package com.normevo.store675.home;

import android.content.Intent;
import android.view.View;

import com.normevo.store675.R;
import com.normevo.store675.activities.FAQActivity;

/**
 * Opens FAQActivity. The slide transition is set right after the intent is passed to
 * fragment.startActivity.
 */
class FaqClickListener implements View.OnClickListener {
    final MoreFragment fragment;

    FaqClickListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(view.getContext().getApplicationContext(), FAQActivity.class);
        fragment.startActivity(intent);
        fragment.getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
    }
}
