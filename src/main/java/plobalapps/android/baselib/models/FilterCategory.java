/*
 * Adds a product count to FilterModel's name and item list; the count starts at 0 and is stored as
 * set.
 */
package plobalapps.android.baselib.models;

import plobalapps.android.baselib.model.FilterModel;

/**
 * A filter of the product list with its values and the number of matching products.
 */
public class FilterCategory extends FilterModel {

    private int productsCount;

    public int getProductsCount() {
        return productsCount;
    }

    public void setProductsCount(int productsCount) {
        this.productsCount = productsCount;
    }
}
