/*
 * Serializable cart line: a product and its chosen variant, held both as a Variant object and as a
 * variantId string plus a variantPosition index, with a quantity, the selected option strings and
 * a list of messages. No setter keeps variant, variantId and variantPosition in step, so changing
 * one leaves the others as they were.
 */
package plobalapps.android.baselib.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A line of the cart: the product, the chosen variant and the quantity.
 */
public class CartItem implements Serializable {

    private String name;

    private Product product;

    private Variant variant;

    private String variantId;

    /**
     * An index that starts at 0; setPosition writes this same field.
     */
    private int variantPosition;

    /**
     * Starts at 0, and setQuantity accepts any int, including zero or negative values.
     */
    private int quantity;

    /**
     * Null until set; the array is stored by reference, not copied.
     */
    private String[] selectedOptions;

    /**
     * Starts empty; setMessages replaces it with the given reference.
     */
    private ArrayList<String> messages = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public Variant getVariant() {
        return variant;
    }

    public void setVariant(Variant variant) {
        this.variant = variant;
    }

    public String getVariantId() {
        return variantId;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

    public int getVariantPosition() {
        return variantPosition;
    }

    public void setVariantPosition(int variantPosition) {
        this.variantPosition = variantPosition;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String[] getSelectedOptions() {
        return selectedOptions;
    }

    public void setSelectedOptions(String[] selectedOptions) {
        this.selectedOptions = selectedOptions;
    }

    public ArrayList<String> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<String> messages) {
        this.messages = messages;
    }

    /**
     * An alias setter for variantPosition, not a separate position field.
     */
    public void setPosition(int position) {
        this.variantPosition = position;
    }
}
