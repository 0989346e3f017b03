/*
 * View holder around the single footer view passed in; it binds no data and only keeps the
 * adapter.
 */
package com.normevo.store675.activities;

import android.view.View;

public class FooterViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
  final ProductListAdapter adapter;
  
  public FooterViewHolder(ProductListAdapter adapter, View footerView) {
    super(footerView);
    this.adapter = adapter;
  }
}
