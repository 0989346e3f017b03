/*
 * Adds a name to the item list inherited unchanged from FieldGroup.
 */
package plobalapps.android.baselib.model;

/**
 * A named filter of the product list.
 */
public class FilterModel extends FieldGroup {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
