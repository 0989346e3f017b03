/*
 * Names a payment mode and lists its form's view types as plain strings.
 */
package plobalapps.android.baselib.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A payment mode and the view types its form shows.
 */
public class PaymentOption implements Serializable {

    private String name;

    /**
     * Starts empty, so getViewTypes returns a list unless null is set; setViewTypes stores the
     * given list by reference.
     */
    private ArrayList<String> viewTypes = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getViewTypes() {
        return viewTypes;
    }

    public void setViewTypes(ArrayList<String> viewTypes) {
        this.viewTypes = viewTypes;
    }
}
