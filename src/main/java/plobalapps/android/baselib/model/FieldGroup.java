/*
 * Holds a list of FieldItem values that starts empty; setItems stores the given list as is, so
 * passing null makes getItems return null.
 */
package plobalapps.android.baselib.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group of values of a filter.
 */
public class FieldGroup implements Serializable {

    private ArrayList<FieldItem> items = new ArrayList<>();

    public ArrayList<FieldItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<FieldItem> items) {
        this.items = items;
    }
}
