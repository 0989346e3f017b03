package com.normevo.store675.features;

/**
 * Callback for a value chosen under a header id. It also lets the listener rebuild its menu after
 * a login or cart change.
 */
public interface ValueListener {

    public void onValueSet(String value, String headerId);

    public void refreshMenu();
}
