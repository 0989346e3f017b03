/*
 * Wraps the single header view given to ProductGridAdapter, which is shown at position 0, and
 * keeps a reference back to that adapter.
 */
package com.normevo.store675.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
	final ProductGridAdapter adapter;
	
	public HeaderViewHolder(ProductGridAdapter adapter, View view) {
		super(view);
		this.adapter = adapter;
	}
}
