/*
 * Handles taps on the top-level rows of the categories list and reads the tapped category from the
 * fragment's categories list by group position. A category without children is logged as a
 * category click and opened in ProductActivity, with its id, its title and the whole model as
 * extras, sliding in from the right.
 */
package com.normevo.store675.home;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.normevo.store675.R;
import com.normevo.store675.activities.ProductActivity;

import plobalapps.android.baselib.models.CategoryModel;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * A top-level category with subcategories opens or closes; one without opens its product list.
 */
class CategoryGroupClickListener implements ExpandableListView.OnGroupClickListener {

    final CategoriesFragment fragment;

    CategoryGroupClickListener(CategoriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        try {
            // Positions index fragment.categories directly, so that list must hold the same
            // categories, in the same order, as the list the view shows.
            CategoryModel category = fragment.categories.get(groupPosition);
            if (category.getChildren() != null && category.getChildren().size() > 0) {
                // Returning false lets ExpandableListView expand or collapse this group itself.
                return false;
            }
            fragment.analytics.trackEvent(fragment.getString(R.string.category_productlist),
                    fragment.getString(R.string.action_category_click), category.getId(), 1L);
            Intent intent = new Intent(fragment.activity, ProductActivity.class);
            intent.putExtra("ID", category.getId());
            intent.putExtra(fragment.getString(R.string.title), category.getTitle());
            intent.putExtra(fragment.getString(R.string.categorymodel), category);
            fragment.startActivity(intent);
            fragment.getActivity().overridePendingTransition(R.anim.shopify_right_in,
                    R.anim.shopify_left_out);
        } catch (Exception e) {
            new ErrorReportTask(fragment.activity, e, fragment.getResources().getString(
                    R.string.app_id), fragment.getResources().getString(
                    R.string.api_key), getClass().getSimpleName()).execute();
        }
        // True marks the click as consumed, so a category without children never expands; this
        // also holds after an exception has been reported.
        return true;
    }
}
