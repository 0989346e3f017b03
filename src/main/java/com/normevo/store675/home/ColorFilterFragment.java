/*
 * Builds the color filter screen by inflating the shared filter layout, filling seven color labels
 * and attaching a ColorFilterAdapter to the list view. The adapter reads context, items and colors
 * from this fragment by position.
 */
package com.normevo.store675.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.normevo.store675.R;

import java.util.ArrayList;

public class ColorFilterFragment extends Fragment{;

    Context context = null;
    ArrayList<String> items = null;
    ColorFilterAdapter adapter = null;
    /**
     * Entry i is the swatch color for items entry i, so both arrays must keep the same length and
     * order.
     */
    int[] colors = {-154,-26368,Color.RED,-5658199,Color.GREEN,Color.BLUE,-8388480};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        context = getActivity();
        items = new ArrayList<>();
        items.add("Yellow (1)");
        items.add("Orange (8)");
        items.add("Red (58)");
        items.add("Charcoal (16)");
        items.add("Green (12)");
        items.add("Blue (182)");
        items.add("Purple (36)");

        // The adapter is created after items is filled because its constructor passes
        // fragment.items to ArrayAdapter.
        adapter = new ColorFilterAdapter(this, getActivity());

        ListView list = (ListView)view.findViewById(R.id.listView_filter);
        list.setAdapter(adapter);
        return view;
    }

}
