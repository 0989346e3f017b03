/*
 * Robolectric tests of FilterActivity2, which takes a list of filter categories, shows category
 * names with a count of ticked values on the left and the values of the selected category on the
 * right, and returns the edited list on apply. Tests wait for both lists to lay out, tick rows,
 * switch categories and reset, then read the result intent.
 */
package com.normevo.store675.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.normevo.store675.AppHost;
import com.normevo.store675.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import plobalapps.android.baselib.model.FieldItem;
import plobalapps.android.baselib.models.FilterCategory;

@RunWith(RobolectricTestRunner.class)
public class FilterScreenTest {

    @Before
    public void setUp() throws Exception {
        AppHost.resetFeatureFactory();
        AppHost.cacheInitReply(AppHost.appConfig());
        // Bound so that any ShopifyService binding the screen makes gets the recorder.
        AppHost.recordServiceMessages();
    }

    /**
     * A trailing asterisk marks a value as already ticked and is stripped from its title: Red*
     * becomes a ticked Red, Blue an unticked Blue.
     */
    private static FilterCategory filter(String name, String... values) {
        FilterCategory category = new FilterCategory();
        category.setName(name);
        for (String value : values) {
            FieldItem item = new FieldItem();
            item.setTitle(value.replace("*", ""));
            item.setSelected(value.endsWith("*"));
            category.getItems().add(item);
        }
        return category;
    }

    /**
     * The categories travel as a serializable extra named list, the same key the result is read
     * from.
     */
    private static FilterActivity2 open(ArrayList<FilterCategory> filters) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterActivity2.class)
                .putExtra("list", filters);
        return Robolectric.buildActivity(FilterActivity2.class, intent).setup().get();
    }

    private static CheckBox tick(ListView list, int row) {
        // Rows are read with getChildAt, so the row must be laid out; tests first wait on the
        // list's child count.
        return (CheckBox) list.getChildAt(row).findViewById(R.id.filter2_category_values_item_select_cb);
    }

    private static View badge(ListView list, int row) {
        return list.getChildAt(row).findViewById(R.id.filter2_category_item_count_tv);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tickResetAndApplyReturnTheTickedList() throws Exception {
        ArrayList<FilterCategory> filters = new ArrayList<FilterCategory>();
        filters.add(filter("Brand", "Acme", "Zenith"));
        filters.add(filter("Colour", "Red*", "Blue"));
        FilterActivity2 screen = open(filters);
        final ListView groups = (ListView) screen.findViewById(R.id.filter2_category_listview);
        final ListView values = (ListView) screen.findViewById(R.id.filter2_values_listview);
        // Both lists start with two rows: the two categories, and the two values of the first
        // category, Brand.
        assertTrue(ScreenReplies.settleFrames(() -> groups.getChildCount() == 2 && values.getChildCount() == 2));
        // Brand starts with nothing ticked, so its badge is invisible; Colour has Red ticked, so
        // its badge reads 1.
        assertEquals(View.INVISIBLE, badge(groups, 0).getVisibility());
        assertEquals("1", ((TextView) badge(groups, 1)).getText().toString());
        assertEquals("Zenith", ((TextView) values.getChildAt(1)
                .findViewById(R.id.filter2_category_values_item_text_tv)).getText().toString());

        // Clicking the Zenith row ticks it and updates the Brand badge at once, without waiting
        // for a frame.
        values.getChildAt(1).performClick();
        assertTrue(tick(values, 1).isChecked());
        assertEquals(View.VISIBLE, badge(groups, 0).getVisibility());
        assertEquals("1", ((TextView) badge(groups, 0)).getText().toString());

        groups.performItemClick(groups.getChildAt(1), 1, 0);
        // The values list is rebuilt for Colour, so the wait is for Blue at row 1 rather than for
        // a row count, which stays 2.
        assertTrue(ScreenReplies.settleFrames(() -> values.getChildCount() == 2
                && "Blue".equals(((TextView) values.getChildAt(1)
                        .findViewById(R.id.filter2_category_values_item_text_tv)).getText().toString())));
        // Red keeps the tick it came with.
        assertTrue(tick(values, 0).isChecked());

        screen.findViewById(R.id.filter2_reset_button).performClick();
        // Reset clears ticks in every category, not only the shown one, so both badges hide.
        assertTrue(ScreenReplies.settleFrames(() -> !tick(values, 0).isChecked()));
        assertEquals(View.INVISIBLE, badge(groups, 0).getVisibility());
        assertEquals(View.INVISIBLE, badge(groups, 1).getVisibility());

        tick(values, 1).performClick();
        assertTrue(tick(values, 1).isChecked());
        assertEquals("1", ((TextView) badge(groups, 1)).getText().toString());

        // Apply after a change finishes with OK; the list has Zenith cleared by reset and only
        // Blue ticked, and Colour reports a products count of 1.
        screen.findViewById(R.id.filter2_apply_button).performClick();
        assertTrue(screen.isFinishing());
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<FilterCategory> result = (ArrayList<FilterCategory>) shadow.getResultIntent()
                .getSerializableExtra("list");
        assertFalse(result.get(0).getItems().get(0).isSelected());
        assertFalse(result.get(0).getItems().get(1).isSelected());
        assertFalse(result.get(1).getItems().get(0).isSelected());
        assertTrue(result.get(1).getItems().get(1).isSelected());
        assertEquals(1, result.get(1).getProductsCount());
    }

    @Test
    public void applyWithNothingChangedCancels() throws Exception {
        ArrayList<FilterCategory> filters = new ArrayList<FilterCategory>();
        filters.add(filter("Size", "S*", "M"));
        FilterActivity2 screen = open(filters);
        final ListView values = (ListView) screen.findViewById(R.id.filter2_values_listview);
        assertTrue(ScreenReplies.settleFrames(() -> values.getChildCount() == 2));
        values.getChildAt(1).performClick();
        values.getChildAt(1).performClick();

        screen.findViewById(R.id.filter2_apply_button).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNull(shadowOf(screen).getResultIntent().getSerializableExtra("list"));
    }
}
