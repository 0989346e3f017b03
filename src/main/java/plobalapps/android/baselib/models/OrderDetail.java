/*
 * Serializable order charge: a title, a float amount and an addition flag saying whether it adds
 * to the total or is taken off it. No sign is applied to the amount here; only the flag separates
 * a charge from a deduction. getName and isAdditive are aliases for title and addition.
 */
package plobalapps.android.baselib.models;

import java.io.Serializable;

/**
 * A charge of an order (subtotal, shipping, discount...): added to the total or taken off it.
 */
public class OrderDetail implements Serializable {

    private String title;

    private float amount;

    private boolean addition;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public boolean isAddition() {
        return addition;
    }

    public void setAddition(boolean addition) {
        this.addition = addition;
    }

    public String getName() {
        return title;
    }

    public boolean isAdditive() {
        return addition;
    }
}
