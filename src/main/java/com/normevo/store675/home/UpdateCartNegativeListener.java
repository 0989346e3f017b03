/*
 * Dismisses the dialog it is called from and sends nothing, unlike UpdateCartPositiveListener,
 * which resends request 30.
 */
package com.normevo.store675.home;

import android.content.DialogInterface;

/**
 * "Close" after a failed cart re-sync only closes the dialog.
 */
class UpdateCartNegativeListener implements DialogInterface.OnClickListener {
    final CartPageFragment fragment;

    UpdateCartNegativeListener(CartPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
