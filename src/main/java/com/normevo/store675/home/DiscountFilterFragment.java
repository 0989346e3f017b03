/*
 * Shows a fixed list of four discount choices in fragment_filter's list view. onCreateView sets
 * context and discountOptions before it builds DiscountFilterAdapter, because the adapter reads
 * both fields from the fragment.
 */
package com.normevo.store675.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.normevo.store675.R;

import java.util.ArrayList;

public class DiscountFilterFragment extends Fragment {

    Context context = null;
    ArrayList<String> discountOptions = null;
    DiscountFilterAdapter adapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        context = getActivity();
        // A new list is made each time the view is created; the option labels are fixed text.
        discountOptions = new ArrayList<String>();
        discountOptions.add("25% off (10)");
        discountOptions.add("40% off (8)");
        discountOptions.add("50% off (58)");
        discountOptions.add("75% off (16)");

        adapter = new DiscountFilterAdapter(this, getActivity());
        ListView listView = (ListView) view.findViewById(R.id.listView_filter);
        listView.setAdapter(adapter);

        return view;
    }
}
