/*
 * Supplies the filter screen's pages, taking their titles and count from the owner's titles list.
 * Each page is a new fragment, in the order brand, color, size, then discount.
 */
package com.normevo.store675.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.normevo.store675.home.BrandFilterFragment;
import com.normevo.store675.home.ColorFilterFragment;
import com.normevo.store675.home.DiscountFilterFragment;
import com.normevo.store675.home.SizeFilterFragment;

public class FilterPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	final FilterActivity owner;

	public FilterPagerAdapter(FilterActivity owner, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.owner = owner;
	}

	@Override
	public int getCount() {
		return owner.titles.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return owner.titles.get(position);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// The page count comes from titles, but positions past 3 return null, so titles must hold
		// at most four entries in this same order.
		switch (position) {
			case 0:
				fragment = new BrandFilterFragment();
				break;

			case 1:
				fragment = new ColorFilterFragment();
				break;

			case 2:
				fragment = new SizeFilterFragment();
				break;

			case 3:
				fragment = new DiscountFilterFragment();
				break;

		}
		return fragment;
	}

}
