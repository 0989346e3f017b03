/*
 * Picasso callback for the categories header image: a successful load shows the image, and a
 * failure hides the banner.
 */
package com.normevo.store675.home;

import android.view.View;

class LoadCallback implements com.squareup.picasso.Callback {

    final CategoriesFragment fragment;

    LoadCallback(CategoriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        fragment.headerImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        fragment.hideBanner();
    }
}
