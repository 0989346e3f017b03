/*
 * Negative-button listener with an empty body: no cart request is sent and no fragment state
 * changes.
 */
package com.normevo.store675.home;

import android.content.DialogInterface;

/**
 * Cancel in a cart dialog; the button already closes the dialog.
 */
class RemoveItemNegativeListener implements DialogInterface.OnClickListener {
    final CartPageFragment fragment;

    RemoveItemNegativeListener(CartPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
