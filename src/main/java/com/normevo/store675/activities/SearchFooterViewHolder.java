/*
 * Holder created for the footer row. Besides its itemView, it keeps only the owning
 * ProductAdapter.
 */
package com.normevo.store675.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * View Holder for the RecyclerView footer layout
 */
public class SearchFooterViewHolder extends RecyclerView.ViewHolder {

    final ProductAdapter adapter;

    /**
     * Wraps the single footer view given to the adapter; it binds nothing itself.
     */
    public SearchFooterViewHolder(ProductAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
