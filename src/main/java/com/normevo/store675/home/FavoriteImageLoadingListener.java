/*
 * Toggles the spinner next to a favourites image through the image loader's callbacks: it shows
 * when loading starts and hides when loading completes, fails or is cancelled.
 */
package com.normevo.store675.home;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.normevo.store675.R;

/**
 * Image loading listener of the favourites rows: the row's spinner shows while its image loads.
 */
class FavoriteImageLoadingListener extends SimpleImageLoadingListener {
    final ProfilePageFragment host;

    FavoriteImageLoadingListener(ProfilePageFragment host) {
        this.host = host;
    }

    private void showProgress(View view, boolean show) {
        // The spinner is found through the image's parent, so favorite_item_image_pb must sit
        // within that parent's views. A null view, a parent that is not a View or a missing
        // spinner is ignored.
        if (view != null && view.getParent() instanceof View) {
            View progress = ((View) view.getParent()).findViewById(R.id.favorite_item_image_pb);
            if (progress != null) {
                // GONE rather than INVISIBLE frees the spinner's space once loading ends.
                progress.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        showProgress(view, true);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        showProgress(view, false);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        showProgress(view, false);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        showProgress(view, false);
    }
}
