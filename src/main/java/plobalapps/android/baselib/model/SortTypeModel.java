/*
 * Serializable record of one sort order: id, name, code, field and direction, all strings stored
 * as set. It holds no ordering logic and does not check that field names something sortable.
 */
package plobalapps.android.baselib.model;

import java.io.Serializable;

/**
 * A sort order of the product list: the field and direction it sorts by.
 */
public class SortTypeModel implements Serializable {

    private String id;

    private String name;

    private String code;

    private String field;

    /**
     * A free-form string; no fixed set of direction values is enforced here.
     */
    private String direction;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
