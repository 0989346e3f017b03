/*
 * Serializable option record: id, productId, name, position and type, plus a list of value strings
 * that starts empty. getTitle is an alias of getName.
 */
package plobalapps.android.baselib.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product option (such as a size) with its values; in a variant's option list the name
 * is the chosen value.
 */
public class ProductOption implements Serializable {

    private String id;

    /**
     * Links to the product by id string only; there is no Product reference.
     */
    private String productId;

    private String name;

    /**
     * 0 until set, and not checked against the positions of other options.
     */
    private int position;

    private String type;

    /**
     * Stored by reference; duplicate values are not removed.
     */
    private ArrayList<String> values = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<String> getValues() {
        return values;
    }

    public void setValues(ArrayList<String> values) {
        this.values = values;
    }

    public String getTitle() {
        return name;
    }
}
