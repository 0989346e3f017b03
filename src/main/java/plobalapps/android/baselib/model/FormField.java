/*
 * Holds one entered text value, null until setValue is called; nothing here checks or trims it.
 */
package plobalapps.android.baselib.model;

import java.io.Serializable;

/**
 * A field of a login or sign-up form and the text entered in it.
 */
public class FormField implements Serializable {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
