package com.normevo.store675.features;

/**
 * Callback for a value chosen under a header id. It also lets the listener request the Shopify
 * service connection.
 */
public interface ValueListener {

    public void onValueSet(String value, String headerId);

    public void connectShopifyService();
}
