/*
 * Serializable product record: its texts, a product URL, and lists of ImageModel images,
 * ProductOption options, Variant variants and change strings, plus two flags. Every list starts
 * empty and every setter stores the given reference, so a caller editing a returned list edits the
 * product. getLink and getUrl both return productUrl.
 */
package plobalapps.android.baselib.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product of the shop: its texts, links, images, options and variants.
 */
public class Product implements Serializable {

    private String id;

    private String title;

    private String description;

    /**
     * Kept as a raw string; nothing here parses it.
     */
    private String contentJson;

    private String productUrl;

    private String sizeChart;

    private String soldBy;

    /**
     * The image list is separate from each Variant's own image list; nothing here merges them.
     */
    private ArrayList<ImageModel> images = new ArrayList<>();

    private ArrayList<ProductOption> options = new ArrayList<>();

    private ArrayList<Variant> variants = new ArrayList<>();

    /**
     * Starts empty; entries are added only by callers through getChanges or setChanges.
     */
    private ArrayList<String> changes = new ArrayList<>();

    /**
     * Starts false and is only ever set by callers; nothing here derives it from the other fields.
     */
    private boolean detailsLoaded;

    /**
     * A stored flag, not computed from the variants' inventory quantities.
     */
    private boolean outOfStock;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContentJson() {
        return contentJson;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getSizeChart() {
        return sizeChart;
    }

    public void setSizeChart(String sizeChart) {
        this.sizeChart = sizeChart;
    }

    public String getSoldBy() {
        return soldBy;
    }

    public void setSoldBy(String soldBy) {
        this.soldBy = soldBy;
    }

    public ArrayList<ImageModel> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImageModel> images) {
        this.images = images;
    }

    public ArrayList<ProductOption> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<ProductOption> options) {
        this.options = options;
    }

    public ArrayList<Variant> getVariants() {
        return variants;
    }

    public void setVariants(ArrayList<Variant> variants) {
        this.variants = variants;
    }

    public ArrayList<String> getChanges() {
        return changes;
    }

    public void setChanges(ArrayList<String> changes) {
        this.changes = changes;
    }

    public boolean isDetailsLoaded() {
        return detailsLoaded;
    }

    public void setDetailsLoaded(boolean detailsLoaded) {
        this.detailsLoaded = detailsLoaded;
    }

    public boolean isOutOfStock() {
        return outOfStock;
    }

    public void setOutOfStock(boolean outOfStock) {
        this.outOfStock = outOfStock;
    }

    /**
     * Alias of getProductUrl.
     */
    public String getLink() {
        return productUrl;
    }

    /**
     * A second alias of getProductUrl; all three return the same string.
     */
    public String getUrl() {
        return productUrl;
    }
}
