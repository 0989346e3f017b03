/*
 * Restyles the fragment's applyCouponTextView after every edit of the coupon field, using only the
 * final text in afterTextChanged. The other two callbacks are required by TextWatcher and do
 * nothing.
 */
package com.normevo.store675.home;

import android.text.Editable;
import android.text.TextWatcher;

import com.normevo.store675.R;

/**
 * Shows the apply button as active while the coupon field holds text.
 */
class CouponTextWatcher implements TextWatcher {
    final CartPageFragment fragment;

    CouponTextWatcher(CartPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only text counts as empty, matching the trim check in the apply listeners, so
        // the button looks active exactly when a click would send a request.
        if (s.toString().trim().length() == 0) {
            fragment.applyCouponTextView.setBackgroundResource(R.drawable.selected_rectangle_light_border);
            fragment.applyCouponTextView.setTextColor(fragment.getResources().getColor(R.color.title_light_background));
        } else {
            fragment.applyCouponTextView.setBackgroundResource(R.drawable.selected_rectangle_border);
            fragment.applyCouponTextView.setTextColor(fragment.getResources().getColor(R.color.title_background_color));
        }
    }
}
