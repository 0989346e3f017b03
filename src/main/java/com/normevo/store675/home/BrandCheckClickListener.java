/*
 * Shows a toast naming the tapped brand row and its new checkbox state, using the label the
 * adapter stores as the checkbox tag.
 */
package com.normevo.store675.home;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

class BrandCheckClickListener implements View.OnClickListener {
	
	final BrandFilterAdapter adapter;
	
	
	BrandCheckClickListener(BrandFilterAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		
		// CheckBox toggles before onClick runs, so isChecked is the new state; tag Casio (182)
		// that was just checked gives Casio (182) selected.
		String text = v.getTag().toString()+(((CheckBox) v).isChecked() ? " selected" : " deselected");
		
		Toast.makeText(adapter.fragment.context, text, Toast.LENGTH_LONG).show();

	}

}
