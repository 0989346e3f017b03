/*
 * Looks up the clicked row in the fragment's cartItems by the view's tag. It starts
 * ProductDetailsActivity with that Product under "TAG" and an "ID" extra of 0, then slides the new
 * screen in from the right. A missing tag, an index past the end of the list or a failed start is
 * caught and sent as an error report.
 */
package com.normevo.store675.home;

import android.content.Intent;
import android.view.View;

import com.normevo.store675.R;
import com.normevo.store675.activities.ProductDetailsActivity;

import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * A tap on a cart row's image or name opens the product's details. The view's tag is the row's
 * index in the cart.
 */
class CartProductClickListener implements View.OnClickListener {
    final CartPageFragment fragment;

    CartProductClickListener(CartPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            int position = (Integer) view.getTag();
            Intent intent = new Intent(fragment.getActivity(), ProductDetailsActivity.class);
            intent.putExtra("TAG", fragment.cartItems.get(position).getProduct());
            intent.putExtra("ID", 0);
            fragment.startActivity(intent);
            fragment.getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
        } catch (Exception e) {
            new ErrorReportTask(fragment.context, e, fragment.getResources().getString(R.string.app_id),
                    fragment.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
