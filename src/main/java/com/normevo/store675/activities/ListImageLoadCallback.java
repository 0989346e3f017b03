package com.normevo.store675.activities;

import android.view.View;

import com.normevo.store675.R;

/**
 * Image loading callback for a list item
 */
class ListImageLoadCallback implements com.squareup.picasso.Callback {
    final ProductAdapter adapter;
    final ListProductViewHolder holder;

    ListImageLoadCallback(ProductAdapter adapter, ListProductViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        holder.progressBar.setVisibility(View.GONE);
    }

    /**
     * Resets to the no-image drawable and hides the progress bar.
     */
    @Override
    public void onError() {
        holder.imageView.setImageResource(R.drawable.icon_product_no_image);
        holder.progressBar.setVisibility(View.GONE);
    }
}
