/*
 * Its click only dismisses the dialog passed in; no cart request is sent and the fragment is not
 * touched.
 */
package com.normevo.store675.home;

import android.app.Dialog;
import android.view.View;

/**
 * Close button of the "cart updated" dialog.
 */
class UpdateCartCloseListener implements View.OnClickListener {
    final CartPageFragment fragment;
    final Dialog dialog;

    UpdateCartCloseListener(CartPageFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
