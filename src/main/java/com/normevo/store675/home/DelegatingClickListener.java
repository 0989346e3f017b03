/*
 * A click listener that ignores which view was tapped and asks the categories fragment to load its
 * categories again.
 */
package com.normevo.store675.home;

import android.view.View;

class DelegatingClickListener implements View.OnClickListener{
	final CategoriesFragment delegate;
	
	DelegatingClickListener(CategoriesFragment delegate) {
		this.delegate = delegate;
	}
	
	@Override
	public void onClick(View v) {
		delegate.loadCategories();
	}
}
