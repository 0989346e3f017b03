/*
 * Shows a fixed list of seven size choices in fragment_filter's list view. onCreateView sets
 * context and sizeOptions before it builds SizeFilterAdapter, because the adapter reads both
 * fields from the fragment.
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

public class SizeFilterFragment extends Fragment {

    Context context = null;
    ArrayList<String> sizeOptions = null;
    SizeFilterAdapter adapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        context = getActivity();
        // A new list is made each time the view is created; the size labels are fixed text.
        sizeOptions = new ArrayList<String>();
        sizeOptions.add("28 (1)");
        sizeOptions.add("30 (8)");
        sizeOptions.add("32 (58)");
        sizeOptions.add("34 (16)");
        sizeOptions.add("36 (12)");
        sizeOptions.add("38 (18)");
        sizeOptions.add("40 (36)");

        adapter = new SizeFilterAdapter(this, getActivity());
        ListView listView = (ListView) view.findViewById(R.id.listView_filter);
        listView.setAdapter(adapter);

        return view;
    }
}
