/*
 * Builds the brand filter screen by inflating the filter layout, filling a fixed list of brand
 * labels and attaching a BrandFilterAdapter to its list view. The adapter and its click listeners
 * read context and brands from this fragment, so both are set before the adapter is built.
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

public class BrandFilterFragment extends Fragment {


    /**
     * These are set in onCreateView and read by the adapter and click listeners, and they stay
     * null until the view is first created.
     */
    Context context = null;
    ArrayList<String> brands = null;
    BrandFilterAdapter adapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        context = getActivity();
        // The list is rebuilt on every onCreateView, and repeated labels appear as separate rows
        // because ArrayList keeps duplicates.
        brands = new ArrayList<>();
        brands.add("Aspen (11)");
        brands.add("Adidas original (8)");
        brands.add("Adian (58)");
        brands.add("Aveiro (16)");
        brands.add("Baywatch (12)");
        brands.add("Casio (182)");
        brands.add("Cat (36)");

        brands.add("Aspen (11)");
        brands.add("Adidas original (8)");
        brands.add("Adian (58)");
        brands.add("Aveiro (16)");
        brands.add("Baywatch (12)");
        brands.add("Casio (182)");
        brands.add("Cat (36)");
        brands.add("Cat (36)");
        brands.add("Cat (36)");
        brands.add("Cat (36)");
        brands.add("Cat (36)");
        brands.add("Cat (36)");
        brands.add("Cat (36)");

        // The adapter is created after brands is filled because its constructor reads
        // fragment.brands.
        adapter = new BrandFilterAdapter(this, getActivity());

        ListView list = (ListView)view.findViewById(R.id.listView_filter);
        list.setAdapter(adapter);
        return view;
    }



}
