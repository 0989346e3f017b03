/*
 * Holds one brand row's label and checkbox, so recycled rows skip repeated findViewById lookups.
 */
package com.normevo.store675.home;

import android.widget.CheckBox;
import android.widget.TextView;

class BrandRowHolder {
	
	TextView label;
	CheckBox checkBox;
	
	final BrandFilterAdapter adapter;
	
	BrandRowHolder(BrandFilterAdapter adapter) {
		this.adapter = adapter;
	}
}
