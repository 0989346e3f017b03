/*
 * Serializable record of a banner or tile: id, title, type, link, an image, a Banner and a
 * CategoryModel, all stored as set and null until set. Nothing here reads type or chooses a
 * target; callers pick between link and categoryModel.
 */
package plobalapps.android.baselib.model;

import java.io.Serializable;

import plobalapps.android.baselib.models.CategoryModel;
import plobalapps.android.baselib.models.ImageModel;

/**
 * A home banner or tile: by its type it leads to a category, a product or a web page.
 */
public class BannerItem implements Serializable {

    private String id;

    private String title;

    /**
     * A free-form string; no set of allowed types is enforced here.
     */
    private String type;

    private String link;

    private ImageModel image;

    private Banner banner;

    private CategoryModel categoryModel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public ImageModel getImage() {
        return image;
    }

    public void setImage(ImageModel image) {
        this.image = image;
    }

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    public CategoryModel getCategoryModel() {
        return categoryModel;
    }

    public void setCategoryModel(CategoryModel categoryModel) {
        this.categoryModel = categoryModel;
    }

    /**
     * An alias of getLink, so setLink changes what both return.
     */
    public String getUrl() {
        return link;
    }

    /**
     * An alias of getCategoryModel, returning the same reference.
     */
    public CategoryModel getCategory() {
        return categoryModel;
    }
}
