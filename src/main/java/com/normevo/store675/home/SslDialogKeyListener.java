/*
 * Key listener for a dialog tied to an SSL error: releasing the back key cancels the pending load,
 * dismisses the dialog and finishes the activity that hosts the checkout fragment.
 */
package com.normevo.store675.home;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;

class SslDialogKeyListener implements DialogInterface.OnKeyListener {

    final CheckoutWebViewClient owner;
    final SslErrorHandler handler;

    SslDialogKeyListener(CheckoutWebViewClient owner, SslErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the key-up event acts, so one press runs this once; all other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_UP) {
            handler.cancel();
            dialog.dismiss();
            owner.fragment.activity.finish();
            result = true;
        }
        return result;
    }
}
