/*
 * Binds the fragment's sizeOptions to filter_list_row rows, each with a label and a checkbox.
 * Recycled rows get their SizeViewHolder back from the row tag. Each bind resets the checkbox tag
 * to the row's text, so SizeCheckListener names the current size.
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

class SizeFilterAdapter extends ArrayAdapter<String >
{
    final SizeFilterFragment fragment;

    public SizeFilterAdapter( SizeFilterFragment fragment, Context baseContext )
    {
        // The fragment's list object itself backs the adapter, so sizeOptions must be filled
        // before construction.
        super( baseContext, R.layout.filter_list_row, fragment.sizeOptions);
        this.fragment = fragment;

    }

    //when no view is already available, use layout inflater to inflate your own layout
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        SizeViewHolder holder;
        // The listener is attached only when a row is first inflated; on reuse, only the label and
        // tag change.
        if( convertView == null){
            LayoutInflater inflater = (LayoutInflater)fragment.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.filter_list_row,null);
            holder = new SizeViewHolder( this);
            holder.label = (TextView) convertView.findViewById(R.id.textView_filter);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox_filter);
            convertView.setTag( holder );
            holder.checkBox.setOnClickListener( new SizeCheckListener(this) );
        }
        else {
            holder = (SizeViewHolder) convertView.getTag();
        }

        String curItem = fragment.sizeOptions.get(position);
        holder.label.setText( curItem );
        holder.checkBox.setTag( curItem );

        return convertView;
    }

}
