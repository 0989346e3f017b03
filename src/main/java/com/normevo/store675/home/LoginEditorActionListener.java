/*
 * Handles the Done action on the cart's coupon field. When the field holds non-blank text, it
 * sends a request with code 8, tagged is_user_loged_in, through the owner of the footer holder's
 * adapter.
 */
package com.normevo.store675.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.normevo.store675.R;

class LoginEditorActionListener implements TextView.OnEditorActionListener {

    final CartFooterViewHolder owner;
    final CartItemsAdapter host;

    LoginEditorActionListener(CartFooterViewHolder owner, CartItemsAdapter host) {
        this.owner = owner;
        this.host = host;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (!TextUtils.isEmpty(owner.host.owner.couponEditText.getText().toString().trim())) {
                Bundle bundle = new Bundle();
                bundle.putString("TAG", owner.host.owner.getString(R.string.is_user_loged_in));
                owner.host.owner.sendRequest(8, bundle);
            }
            // Done is consumed even when the field is blank, while other actions return false and
            // get default handling.
            return true;
        }

        return false;
    }
}
