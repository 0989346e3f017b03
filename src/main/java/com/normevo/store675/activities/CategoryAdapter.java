/*
 * Binds FilterActivity2's categoryList to the category ListView, one row per entry, showing the
 * name, a product-count badge and a selected or unselected style. The adapter keeps no data of its
 * own: getCount and getView read the activity's list and selectedPosition on every call, so
 * changes made there show once rows are rebound. refreshItem restyles one on-screen row in place
 * by running getView on that row's existing child view.
 */
package com.normevo.store675.activities;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normevo.store675.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

public class CategoryAdapter extends BaseAdapter {

    public CategoryAdapter(FilterActivity2 activity) {
        this.activity = activity;
    }

    /**
     * Row count follows the activity's list size at call time; an empty list gives an empty
     * ListView.
     */
    @Override
    public int getCount() {
        return activity.categoryList.size();
    }

    /**
     * No item object or stable id is offered; getView reads the list by position itself.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    /**
     * Rebinds one row without rebuilding the list. ListView children are indexed from the first
     * visible row, so the child index is position minus getFirstVisiblePosition(): with rows 5 to
     * 9 on screen, position 7 is child 2. Any exception goes to ErrorReportTask with the app id,
     * api key and this class name.
     */
    final void refreshItem(int position) {
        try {
            int firstVisiblePosition = activity.categoryListView.getFirstVisiblePosition();
            View view = activity.categoryListView.getChildAt(position - firstVisiblePosition);
            activity.categoryListView.getAdapter().getView(position, view, activity.categoryListView);
        } catch (Exception exception) {
            (new ErrorReportTask(activity, exception, activity.getResources().getString(R.string.app_id), activity.getResources().getString(R.string.api_key), getClass().getSimpleName())).execute(new String[0]);
        }
    }


    /**
     * Reuses convertView when given and keeps its ItemViewHolder in the view tag, so the three
     * TextViews are looked up only when a row is first inflated.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        ItemViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.filter_2_category_item, null);
            holder = new ItemViewHolder(this);

            holder.countView = (TextView) convertView.findViewById(R.id.filter2_category_item_count_tv);

            holder.nameView = (TextView) convertView.findViewById(R.id.filter2_category_item_text_tv);

            holder.shadowView = (TextView) convertView.findViewById(R.id.filter2_category_shadow_item_tv);

            convertView.setTag(holder);

        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        plobalapps.android.baselib.models.FilterCategory category = activity.categoryList.get(position);
        int productsCount = category.getProductsCount();

        // Zero or negative counts hide the badge with INVISIBLE, not GONE, so its space is
        // kept and names stay aligned.
        if (productsCount > 0) {
            holder.countView.setText(String.valueOf(productsCount));
            holder.countView.setVisibility(View.VISIBLE);
        } else {
            holder.countView.setVisibility(View.INVISIBLE);
        }
        // Names are parsed as HTML, so markup and entities in the stored name are rendered; an
        // empty name clears text left over from a recycled row.
        if (!TextUtils.isEmpty(category.getName()))
            holder.nameView.setText(Html.fromHtml(category.getName()));
            else
        holder.nameView.setText("");

        // The badge border is tinted with SRC_ATOP: blackish_green on the selected row, gray_icon
        // on the others.
        Drawable drawable = activity.getResources().getDrawable(R.drawable.black_circle_border);
        int unselectedColor = activity.getResources().getColor(R.color.gray_icon);
        // Rows are recycled, so every attribute set in one branch must also be set in the other.
        // Selected row: white background, shadow view GONE, green text and badge.
        if (activity.selectedPosition == position) {
            drawable.setColorFilter(activity.getResources().getColor(R.color.blackish_green), android.graphics.PorterDuff.Mode.SRC_ATOP);
            convertView.setBackgroundColor(Color.WHITE);
            holder.shadowView.setVisibility(View.GONE);
            holder.nameView.setTextColor(activity.getResources().getColor(R.color.blackish_green));
            holder.countView.setTextColor(activity.getResources().getColor(R.color.blackish_green));
                holder.countView.setBackground(drawable);
                    } else {
               holder.shadowView.setVisibility(View.VISIBLE);
                drawable.setColorFilter(unselectedColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
                convertView.setBackgroundColor(activity.getResources().getColor(R.color.list_divider_gray_color));
                        holder.nameView.setTextColor(unselectedColor);
                holder.countView.setTextColor(unselectedColor);
                        holder.countView.setBackground(drawable);

            }
        return convertView;
    }

    /**
     * Owning screen; supplies the list, the ListView, selectedPosition, resources and the
     * inflater.
     */
    final FilterActivity2 activity;


}
