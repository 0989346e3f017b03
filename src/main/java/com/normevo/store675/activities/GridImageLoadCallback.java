/*
 * Picasso callback for one grid cell's image: on success it hides the cell's progress bar and
 * keeps the loaded image, and on error it puts the no-image drawable back before hiding the bar,
 * so the spinner goes away either way.
 */
package com.normevo.store675.activities;

import android.view.View;

import com.normevo.store675.R;

/**
 * Image loading callback for a grid item
 */
class GridImageLoadCallback implements com.squareup.picasso.Callback {

    final ProductAdapter adapter;
    final GridProductViewHolder holder;

    GridImageLoadCallback(ProductAdapter adapter, GridProductViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        holder.imageView.setImageResource(R.drawable.icon_product_no_image);
        holder.progressBar.setVisibility(View.GONE);
    }
}
