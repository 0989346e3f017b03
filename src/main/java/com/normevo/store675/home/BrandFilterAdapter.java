/*
 * Binds each brand string from the fragment's list into a recycled row that holds a label and a
 * checkbox. A new row is inflated once, gets a holder kept in its view tag and one click listener,
 * and every later bind only rewrites the label and the checkbox tag.
 */
package com.normevo.store675.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.normevo.store675.R;

class BrandFilterAdapter extends ArrayAdapter<String> {
	
	final BrandFilterFragment fragment;
	
	public BrandFilterAdapter(BrandFilterFragment fragment, Context context) {
		// fragment.brands must be filled before construction, because getView reads the same list
		// by position.
		super(context, R.layout.filter_list_row, fragment.brands);
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BrandRowHolder holder = null;
		
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) fragment.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.filter_list_row, null);
			holder = new BrandRowHolder(this);
			holder.label = (TextView) convertView.findViewById(R.id.textView_filter);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox_filter);
			convertView.setTag(holder);
			
			// The listener is attached only when the row is created and reads the checkbox tag at
			// click time, so it reports whichever label the recycled row was last given.
			holder.checkBox.setOnClickListener(new BrandCheckClickListener(this));
			

		} else {
			holder = (BrandRowHolder) convertView.getTag();
		}
		
		String text = fragment.brands.get(position);
		holder.label.setText(text);
		// Rewriting the tag on every bind is what keeps that shared listener in step with the
		// row's current position.
		holder.checkBox.setTag(text);

		return convertView;
	}
}
