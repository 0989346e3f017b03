/*
 * Sets up a filter screen with a swipeable pager of filter pages and two controls that leave it.
 * onCreate builds the tab titles first, then hands the pager an adapter constructed with this
 * activity and the support fragment manager. The cancel button and the close image each get their
 * own listener, which is also given this activity.
 */
package com.normevo.store675.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.widget.Button;
import android.widget.ImageView;

import com.normevo.store675.R;

import java.util.ArrayList;

/**
 * Tabbed filter screen: one page each for brand, colour, size and discount. Cancel and close both
 * leave the screen.
 */
public class FilterActivity extends BaseServiceActivity {
    ArrayList<String> titles;
    private ViewPager pager;
    private FilterPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        setTitle(getString(R.string.filter_title));

        // The titles are filled in tab order before the pager adapter is created, so the list is
        // complete by the time the adapter is given this activity.
        titles = new ArrayList<String>();
        titles.add(getString(R.string.filter_brand));
        titles.add(getString(R.string.filter_color));
        titles.add(getString(R.string.filter_size));
        titles.add(getString(R.string.filter_discount));

        pager = (ViewPager) findViewById(R.id.filter_viewpager);
        pagerAdapter = new FilterPagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        // Cancel and close have separate listener classes, so each one can leave the screen in its
        // own way.
        Button cancelButton = (Button) findViewById(R.id.filter_cancel_button);
        cancelButton.setOnClickListener(new FilterCancelListener(this));
        ImageView closeView = (ImageView) findViewById(R.id.filter_close_imageview);
        closeView.setOnClickListener(new FilterCloseListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
}
