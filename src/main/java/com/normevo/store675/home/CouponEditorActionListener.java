/*
 * Sends the same request 8 login check as ApplyCouponClickListener when the keyboard's Done action
 * fires and the trimmed coupon text is non-blank.
 */
package com.normevo.store675.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.normevo.store675.R;

/**
 * Done on the coupon field works like the apply button.
 */
class CouponEditorActionListener implements TextView.OnEditorActionListener {
    final CartPageFragment fragment;

    CouponEditorActionListener(CartPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (!TextUtils.isEmpty(fragment.couponEditText.getText().toString().trim())) {
                Bundle bundle = new Bundle();
                bundle.putString("TAG", fragment.getString(R.string.is_user_loged_in));
                fragment.sendRequest(8, bundle);
            }
            // Done is always reported as handled, even when the field is blank and nothing is
            // sent, so the keyboard's default Done handling does not run.
            return true;
        }
        // Other actions return false and keep their default handling.
        return false;
    }
}
