/*
 * An empty click listener. Attaching any listener makes an Android view clickable, so taps end
 * here.
 */
package com.normevo.store675.home;

import android.view.View;

/**
 * Takes the taps on the loading overlay so nothing under it reacts while a request runs.
 */
class TransparentViewClickListener implements View.OnClickListener {
    final CartPageFragment fragment;

    TransparentViewClickListener(CartPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
    }
}
