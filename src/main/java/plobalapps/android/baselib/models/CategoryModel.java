/*
 * Serializable node of a category tree: each node holds its own fields and a list of child
 * CategoryModel objects, while parentId links upward by id string only. Nothing here checks that
 * parentId matches the node that actually contains it, or guards against cycles.
 */
package plobalapps.android.baselib.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A category or collection of the shop, with its sub-categories.
 */
public class CategoryModel implements Serializable {

    private String id;

    private String parentId;

    private String title;

    private String type;

    private String url;

    /**
     * Kept as a string, so any numeric ordering is up to callers.
     */
    private String sortOrder;

    /**
     * Starts empty, so a leaf has an empty list rather than null unless null is set.
     */
    private ArrayList<CategoryModel> subCategories = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public ArrayList<CategoryModel> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(ArrayList<CategoryModel> subCategories) {
        this.subCategories = subCategories;
    }

    /**
     * Returns the same list as getSubCategories, so a change made through either is seen by both.
     */
    public ArrayList<CategoryModel> getChildren() {
        return subCategories;
    }
}
