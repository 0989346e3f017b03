/*
 * Consumes back-key down events on the checkout fragment's view by returning true for them; every
 * other key or action returns false.
 */
package com.normevo.store675.home;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {

    final CheckoutWebViewFragment fragment;

    BackKeyListener(CheckoutWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK;
    }
}
