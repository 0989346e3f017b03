/*
 * Serializable image record: a URL string and an int position that is 0 until set. getUrl is an
 * alias of getImageUrl, and the position is not checked against other images.
 */
package plobalapps.android.baselib.models;

import java.io.Serializable;

/**
 * A product image: its address and its position among the product's images.
 */
public class ImageModel implements Serializable {

    private String imageUrl;

    private int position;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getUrl() {
        return imageUrl;
    }
}
