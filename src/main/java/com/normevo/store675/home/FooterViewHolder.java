/*
 * Wraps the footer view that ProductGridAdapter passes in for its last row and keeps a reference
 * back to that adapter.
 */
package com.normevo.store675.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FooterViewHolder extends RecyclerView.ViewHolder {
	final ProductGridAdapter adapter;
	
	public FooterViewHolder(ProductGridAdapter adapter, View view) {
		super(view);
		this.adapter = adapter;
	}
}
