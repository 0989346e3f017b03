/*
 * Holds one image path, and getImageUrl returns the same value as getImagePath.
 */
package plobalapps.android.baselib.model;

import java.io.Serializable;

/**
 * The banner picture of a category or tile.
 */
public class Banner implements Serializable {

    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imagePath;
    }
}
