/*
 * Wraps one Product for the wishlist; setProduct stores the reference it is given.
 */
package plobalapps.android.baselib.model;

import java.io.Serializable;

import plobalapps.android.baselib.models.Product;

/**
 * A product in the wishlist.
 */
public class FavoriteItem implements Serializable {

    private Product product;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
