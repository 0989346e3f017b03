package com.normevo.store675.home;

import android.view.View;

/**
 * Image load callback for the header banner: success shows the header image and failure hides the
 * banner.
 */
class LoadCallback implements com.d.b.m {

    final CategoriesFragment fragment;

    LoadCallback(CategoriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {
        fragment.headerImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void b() {
        fragment.hideBanner();
    }
}
