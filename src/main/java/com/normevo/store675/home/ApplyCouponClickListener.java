/*
 * Reacts to the apply button only when the trimmed coupon text is non-empty; blank or
 * whitespace-only input sends nothing. The request carries only a TAG naming the login check, and
 * the coupon text itself is not put in the bundle.
 */
package com.normevo.store675.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.normevo.store675.R;

/**
 * Apply button of the coupon field: a non-blank coupon first asks whether the user is logged in
 * (request 8); the reply applies the coupon or opens the login.
 */
class ApplyCouponClickListener implements View.OnClickListener {
    final CartPageFragment fragment;

    ApplyCouponClickListener(CartPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!TextUtils.isEmpty(fragment.couponEditText.getText().toString().trim())) {
            Bundle bundle = new Bundle();
            bundle.putString("TAG", fragment.getString(R.string.is_user_loged_in));
            fragment.sendRequest(8, bundle);
        }
    }
}
