/*
 * Restyles the cart's apply-coupon button as the coupon text changes, switching its background
 * drawable and text colour between a light style and a normal style. The button is reached through
 * the owner of the footer holder's adapter.
 */
package com.normevo.store675.home;

import android.text.Editable;
import android.text.TextWatcher;

import com.normevo.store675.R;

class InputBackgroundWatcher implements TextWatcher {

    final CartFooterViewHolder owner;
    final CartItemsAdapter host;

    InputBackgroundWatcher(CartFooterViewHolder owner, CartItemsAdapter host) {
        this.owner = owner;
        this.host = host;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The light style shows only while the field is empty.
        if (s.length() == 0) {
            owner.host.owner.applyCouponTextView.setBackgroundResource(R.drawable.selected_rectangle_light_border);
            owner.host.owner.applyCouponTextView.setTextColor(owner.host.owner.getResources().getColor(R.color.title_light_background));
        } else {
            // Only the length is checked, so any text, even spaces alone, switches to the normal
            // style.
            owner.host.owner.applyCouponTextView.setBackgroundResource(R.drawable.selected_rectangle_border);
            owner.host.owner.applyCouponTextView.setTextColor(owner.host.owner.getResources().getColor(R.color.title_background_color));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
