/*
 * Lets the user tick filter values group by group, then hands the edited list back to the caller.
 * onCreate reads the list from the intent, snapshots every tick into initialSelection and sets
 * each group's count. It then wires the group list, the value list and the reset and apply buttons
 * through separate listener and adapter classes that call back into this activity.
 * onClickCheckBox, resetFilters and hasFilterChanges all work on the same categoryList objects
 * that the adapters display. Because of this, a tick made in a value row shows up in the counts
 * and in the change check without any copying.
 */
package com.normevo.store675.activities;

import android.os.Bundle;
import android.os.Messenger;
import android.view.Menu;
import android.widget.Button;
import android.widget.ListView;

import com.normevo.store675.R;

import java.util.ArrayList;

import plobalapps.android.baselib.model.FieldItem;
import plobalapps.android.baselib.models.FilterCategory;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Two-pane filter screen opened for result 100 with the filter list under R.string.list. The left
 * list shows the filter groups with the number of ticked values, the right list the values of the
 * chosen group. Apply returns the list with RESULT_OK; nothing changed returns RESULT_CANCELED.
 */
public class FilterActivity2 extends BaseServiceActivity {
    ArrayList<FilterCategory> categoryList;
    /**
     * categories is the same list object as categoryList, so a change made through either one is
     * seen by both.
     */
    ArrayList<FilterCategory> categories;
    ListView categoryListView;
    ListView optionsList;
    CategoryAdapter categoryAdapter;
    FilterValuesAdapter filterValuesAdapter;
    /**
     * selectedPosition, selectedCategory and currentCategory are package-visible, so
     * FilterSelectionObserver and the listeners can read and set them.
     */
    int selectedPosition = 0;
    int selectedCategory = 0;
    int currentCategory = 0;
    private Messenger messenger = null;
    /**
     * One boolean array per group, in the same order as categoryList, holding each value's tick as
     * the screen opened. hasFilterChanges compares against it.
     */
    private ArrayList<boolean[]> initialSelection = new ArrayList<boolean[]>();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter2);
        setTitle(getString(R.string.filter_title));
        messenger = new Messenger(new FilterActivityHandler(this));

        // A missing extra gives an empty list, so the loops below and the adapters never see null.
        categoryList = (ArrayList<FilterCategory>) getIntent().getSerializableExtra(getString(R.string.list));
        if (categoryList == null) {
            categoryList = new ArrayList<FilterCategory>();
        }
        categories = categoryList;
        for (int i = 0; i < categoryList.size(); i++) {
            ArrayList<FieldItem> items = categoryList.get(i).getItems();
            // A group with no item list gets a zero-length array. Example: items ticked [true,
            // false, true] give selected {true, false, true} and a count of 2.
            boolean[] selected = new boolean[items != null ? items.size() : 0];
            int count = 0;
            for (int j = 0; j < selected.length; j++) {
                selected[j] = items.get(j).isSelected();
                if (selected[j]) {
                    count++;
                }
            }
            // The products-count field of each group is reused to hold its number of ticked
            // values, which the group row displays.
            categoryList.get(i).setProductsCount(count);
            initialSelection.add(selected);
        }

        categoryListView = (ListView) findViewById(R.id.filter2_category_listview);
        optionsList = (ListView) findViewById(R.id.filter2_values_listview);
        categoryAdapter = new CategoryAdapter(this);
        // The observer runs on every redraw of the group list, including the refreshItem and
        // notifyDataSetChanged calls below.
        categoryAdapter.registerDataSetObserver(new FilterSelectionObserver(this));
        categoryListView.setAdapter(categoryAdapter);
        categoryListView.setOnItemClickListener(new FilterCategoryClickListener(this));

        Button resetButton = (Button) findViewById(R.id.filter2_reset_button);
        resetButton.setOnClickListener(new ResetClickListener(this));
        Button applyButton = (Button) findViewById(R.id.filter2_apply_button);
        applyButton.setOnClickListener(new ApplyClickListener(this));

        // The value list starts on the first group. With no groups it has no adapter, so
        // filterValuesAdapter stays null; resetFilters checks for that.
        if (categoryList.size() > 0) {
            filterValuesAdapter = new FilterValuesAdapter(this, categoryList.get(0));
            optionsList.setAdapter(filterValuesAdapter);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_CANCELED, whatever was ticked.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }

    /**
     * Counts the ticked values of the group at categoryPosition again and redraws its row.
     */
    void onClickCheckBox(int categoryPosition, boolean isChecked) {
        // The isChecked flag is not used, because the count is rebuilt from the items themselves.
        // A group whose item list is null makes the loop throw, and that error is only reported.
        try {
            FilterCategory category = categoryList.get(categoryPosition);
            int count = 0;
            for (FieldItem item : category.getItems()) {
                if (item.isSelected()) {
                    count++;
                }
            }
            category.setProductsCount(count);
            // Only the changed group's row is refreshed, not the whole group list.
            categoryAdapter.refreshItem(categoryPosition);
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    /**
     * Unticks every value of every group.
     */
    void resetFilters() {
        for (FilterCategory category : categoryList) {
            if (category.getItems() != null) {
                for (FieldItem item : category.getItems()) {
                    item.setSelected(false);
                }
            }
            // The count is zeroed even for groups without items, so every row reads zero after a
            // reset.
            category.setProductsCount(0);
        }
        // Both adapters are told to redraw. Without this, the ticks and counts on screen would
        // still show the old state.
        categoryAdapter.notifyDataSetChanged();
        if (filterValuesAdapter != null) {
            filterValuesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * True when a value's tick differs from the state the screen opened with, so there is a
     * filter change to apply.
     */
    boolean hasFilterChanges() {
        // Assumes initialSelection has one entry per group, which holds because onCreate adds
        // exactly one for each.
        for (int i = 0; i < categoryList.size(); i++) {
            ArrayList<FieldItem> items = categoryList.get(i).getItems();
            boolean[] selected = initialSelection.get(i);
            for (int j = 0; items != null && j < items.size(); j++) {
                // An item beyond the snapshot's length counts as a change. Example: opened with
                // {true, false} and now [false, false] returns true at j = 0; unchanged ticks
                // return false.
                if (j >= selected.length || items.get(j).isSelected() != selected[j]) {
                    return true;
                }
            }
        }
        return false;
    }
}
