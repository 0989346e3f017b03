/*
 * Serializable pair of a title and a selected flag; the flag starts false and changes only through
 * setSelected, so a new item is unticked.
 */
package plobalapps.android.baselib.model;

import java.io.Serializable;

/**
 * A value of a filter that the user can tick.
 */
public class FieldItem implements Serializable {

    private String title;

    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
