/*
 * Binds the color filter rows, each showing the label from the fragment's items and a swatch
 * filled with the color at the same index of its colors array. A row is inflated once with a
 * holder in its view tag and one click listener, then recycled, with the label, checkbox tag and
 * swatch color rewritten on every bind.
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

class ColorFilterAdapter extends ArrayAdapter<String> {

    final ColorFilterFragment fragment;

    public ColorFilterAdapter(ColorFilterFragment filterFragment, Context context) {
        super(context, R.layout.filter_list_row, filterFragment.items);
        fragment = filterFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ColorRowHolder holder = null;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) fragment.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.filter_list_row, null);
            holder = new ColorRowHolder(this);
            holder.label = (TextView) convertView.findViewById(R.id.textView_filter);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox_filter);
            holder.colorView = convertView.findViewById(R.id.view_color);
            convertView.setTag(holder);

            // The swatch is made visible once at inflation, and recycled rows keep that
            // visibility.
            holder.colorView.setVisibility(View.VISIBLE);
            holder.checkBox.setOnClickListener(new ColorCheckClickListener(this));


        } else {
            holder = (ColorRowHolder) convertView.getTag();
        }

        String text = fragment.items.get(position);
        holder.label.setText(text);
        holder.checkBox.setTag(text);
        // colors is indexed by the same position as items, so items must never be longer than
        // colors or this throws ArrayIndexOutOfBoundsException; position 2 pairs Red (58) with
        // Color.RED.
        holder.colorView.setBackgroundColor(fragment.colors[position]);

        return convertView;
    }
}
