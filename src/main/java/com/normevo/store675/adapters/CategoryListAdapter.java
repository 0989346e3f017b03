/*
 * Feeds an ExpandableListView from a list of CategoryModel: each top-level category is a group,
 * and its getSubCategories() list supplies the children. Every child lookup goes through
 * children(), which treats a missing sub-category list as empty, so counts and views always agree.
 * Titles may hold HTML and are rendered through Html.fromHtml.
 */
package com.normevo.store675.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.normevo.store675.R;

import java.util.ArrayList;

import plobalapps.android.baselib.models.CategoryModel;

/**
 * Expandable list of categories: a group per category, a child per sub-category. Groups with
 * sub-categories show an open/closed sign.
 */
public class CategoryListAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    /**
     * Kept by reference, not copied. A null list makes getGroupCount report zero groups, so the
     * list view never asks for a group.
     */
    private final ArrayList<CategoryModel> categories;

    public CategoryListAdapter(Context context, ArrayList<CategoryModel> categories) {
        this.inflater = LayoutInflater.from(context);
        this.categories = categories;
    }

    /**
     * Returns the group's sub-categories, or a fresh empty list when getSubCategories() is null,
     * so callers can use size() and get() without null checks.
     */
    private ArrayList<CategoryModel> children(int groupPosition) {
        ArrayList<CategoryModel> children = categories.get(groupPosition).getSubCategories();
        return children != null ? children : new ArrayList<CategoryModel>();
    }

    @Override
    public int getGroupCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so the first child of every group has id 0; hasStableIds
        // returns false to match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as is; the title and the indicator's visibility and text
            // are all set again below, so nothing carries over from an earlier group.
            convertView = inflater.inflate(R.layout.category_list_group_item, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.category_group_title_tv);
        TextView indicator = (TextView) convertView.findViewById(R.id.category_group_indicator_tv);
        setTitle(title, categories.get(groupPosition));
        // The sign appears only for groups with children: a minus sign while expanded, a plus
        // while collapsed. Childless groups use INVISIBLE rather than GONE, so the indicator still
        // takes its space in the layout.
        if (getChildrenCount(groupPosition) > 0) {
            indicator.setVisibility(View.VISIBLE);
            indicator.setText(isExpanded ? "\u2212" : "+");
        } else {
            indicator.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.category_list_child_item, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.category_child_title_tv);
        setTitle(title, children(groupPosition).get(childPosition));
        return convertView;
    }

    private void setTitle(TextView view, CategoryModel category) {
        // A null category or an empty title clears the text, so a recycled row never keeps the
        // previous title.
        if (category != null && !TextUtils.isEmpty(category.getTitle())) {
            view.setText(Html.fromHtml(category.getTitle()));
        } else {
            view.setText("");
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
