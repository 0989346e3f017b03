/*
 * Animator callback that, when a product page's add-to-cart animation ends, calls
 * updateAddToCartState(false) on the ProductDetailsActivity it was made for.
 */
package com.normevo.store675.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When the add-to-cart flip ends, sets the buttons' text for the variant's cart state and
 * detaches itself, so the listeners of earlier flips don't pile up.
 */
class AddAnimationListener extends AnimatorListenerAdapter {
    final ProductDetailsActivity activity;

    AddAnimationListener(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Removed before the update so a listener attached once runs at most once.
        animation.removeListener(this);
        activity.updateAddToCartState(false);
    }
}
