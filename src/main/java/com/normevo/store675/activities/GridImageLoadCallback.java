package com.normevo.store675.activities;

import android.view.View;

import com.normevo.store675.R;

/**
 * Image loading callback for a grid item
 */
class GridImageLoadCallback implements com.d.b.m {

    final ProductAdapter adapter;
    final GridProductViewHolder holder;

    GridImageLoadCallback(ProductAdapter adapter, GridProductViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * Hides the cell's progress bar.
     */
    @Override
    public void a() {
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void b() {
        holder.imageView.setImageResource(R.drawable.icon_product_no_image);
        holder.progressBar.setVisibility(View.GONE);
    }
}
