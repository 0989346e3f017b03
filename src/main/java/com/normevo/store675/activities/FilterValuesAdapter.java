/*
 * Feeds a list view with the items of one FieldGroup, one row per FieldItem showing its
 * HTML-rendered title and a checkbox for its selected flag. Rows are recycled through a
 * FilterValueViewHolder kept in the view tag. Each binding installs fresh
 * FilterCheckBoxClickListener and FilterRowClickListener instances, which read filterValues and
 * filterActivity back from this adapter when tapped.
 */
package com.normevo.store675.activities;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.normevo.store675.R;

import plobalapps.android.baselib.model.FieldGroup;
import plobalapps.android.baselib.utils.ErrorReportTask;

public class FilterValuesAdapter extends BaseAdapter {

    final FilterActivity2 filterActivity;
    /**
     * This field is not final and the click listeners read it at tap time, so reassigning it
     * changes which items a later tap toggles.
     */
    FieldGroup filterValues;

    public FilterValuesAdapter(FilterActivity2 filterActivity, FieldGroup filterValues) {
        this.filterActivity = filterActivity;
        this.filterValues = filterValues;
    }

    @Override
    public int getCount() {

        // A null item list counts as empty, giving zero rows instead of a crash.
        return filterValues.getItems() != null ?
                filterValues.getItems().size()
                : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = filterActivity.getLayoutInflater();
        FilterValueViewHolder holder = null;
        // A new row is inflated without a parent and its two views are looked up once. A recycled
        // row takes its cached holder back from the tag instead.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.filter_2_category_values_item, null);
            holder = new FilterValueViewHolder(this);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.filter2_category_values_item_select_cb);
            holder.textView = (TextView) convertView.findViewById(R.id.filter2_category_values_item_text_tv);
            convertView.setTag(holder);

        } else {
            holder = (FilterValueViewHolder) convertView.getTag();

        }
        try {

            // An empty or null title writes an empty string, which also clears text left over from
            // a recycled row.
            if (!TextUtils.isEmpty(filterValues.getItems().get(position).getTitle())) {
                holder.textView.setText(Html.fromHtml(filterValues.getItems().get(position).getTitle()));
            } else {
                holder.textView.setText("");
            }

            holder.checkBox.setChecked(filterValues.getItems().get(position).isSelected());


        } catch (Exception e) {
            new ErrorReportTask(filterActivity, e, filterActivity.getResources().getString(R.string.app_id),
                    filterActivity.getResources().getString(R.string.api_key),
                    this.getClass().getSimpleName())
                    .execute();
        }
        // The listeners are replaced on every bind, so a recycled row carries the position it now
        // shows rather than the one it was created for.
        holder.checkBox.setOnClickListener(new FilterCheckBoxClickListener(this, position, holder));
        convertView.setOnClickListener(new FilterRowClickListener(this, position, holder));
        return convertView;
    }
}
