/*
 * Scales a Picasso-loaded bitmap while keeping its aspect ratio, pinning the longer side:
 * landscape images get width maxWidth, others get height maxHeight.
 */
package ru.truba.touchgallery;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class ResizeTransformation  implements Transformation {

    int maxWidth;
    int maxHeight;

    public ResizeTransformation(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int targetWidth, targetHeight;

        if (source.getWidth() > source.getHeight()) {
            targetWidth = maxWidth;
            // For example, a 400x200 source with maxWidth 100 gives 200/400*100 = 50.
            targetHeight = (int)((double)source.getHeight() / ((double)source.getWidth()) * targetWidth);
        } else {
            targetHeight = maxHeight;
            targetWidth = (int)(((double)source.getWidth()) / source.getHeight() * targetHeight);
        }

        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
        // The source is recycled only when a new bitmap was created.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // Picasso uses this key in caching, so different limits give different entries.
        return maxWidth+"x"+maxHeight;
    }
}
