/*
 * Serializable buyable variant: id and SKU, four float price fields, a shipping charge, an
 * inventory count, three flags, and lists of options and images. Every value is stored exactly as
 * set; nothing here computes a sale price from mrp and discount, or checks a quantity against
 * inventoryQuantity.
 */
package plobalapps.android.baselib.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One buyable variant of a product: its option values, prices, stock and images.
 */
public class Variant implements Serializable {

    private String id;

    private String sku;

    /**
     * price, salePrice, mrp and discount are independent fields, so changing one leaves the others
     * unchanged.
     */
    private float price;

    private float salePrice;

    private float mrp;

    private float discount;

    /**
     * Stored apart from shippingChargeApplicable; nothing here zeroes one when the other changes.
     */
    private float shippingCharge;

    /**
     * 0 until set, and any int is accepted, including negatives.
     */
    private int inventoryQuantity;

    private boolean shippingChargeApplicable;

    private boolean inventoryManaged;

    /**
     * A stored flag, not looked up from any cart.
     */
    private boolean inCart;

    private ArrayList<ProductOption> options = new ArrayList<>();

    /**
     * Starts empty, and is independent of the parent product's image list.
     */
    private ArrayList<ImageModel> images = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(float salePrice) {
        this.salePrice = salePrice;
    }

    public float getMrp() {
        return mrp;
    }

    public void setMrp(float mrp) {
        this.mrp = mrp;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public float getShippingCharge() {
        return shippingCharge;
    }

    public void setShippingCharge(float shippingCharge) {
        this.shippingCharge = shippingCharge;
    }

    public int getInventoryQuantity() {
        return inventoryQuantity;
    }

    public void setInventoryQuantity(int inventoryQuantity) {
        this.inventoryQuantity = inventoryQuantity;
    }

    public boolean isShippingChargeApplicable() {
        return shippingChargeApplicable;
    }

    public void setShippingChargeApplicable(boolean shippingChargeApplicable) {
        this.shippingChargeApplicable = shippingChargeApplicable;
    }

    public boolean isInventoryManaged() {
        return inventoryManaged;
    }

    public void setInventoryManaged(boolean inventoryManaged) {
        this.inventoryManaged = inventoryManaged;
    }

    public boolean isInCart() {
        return inCart;
    }

    public void setInCart(boolean inCart) {
        this.inCart = inCart;
    }

    public ArrayList<ProductOption> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<ProductOption> options) {
        this.options = options;
    }

    public ArrayList<ImageModel> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImageModel> images) {
        this.images = images;
    }

    /**
     * Returns the discount field unchanged; no percentage is worked out, so whatever unit was
     * stored is what comes back.
     */
    public float getDiscountPercent() {
        return discount;
    }
}
