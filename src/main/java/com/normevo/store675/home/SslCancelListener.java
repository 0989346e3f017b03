/*
 * Dialog button handler that cancels the pending SslErrorHandler request, then finishes the
 * activity that hosts the checkout fragment reached through the web view client.
 */
package com.normevo.store675.home;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslCancelListener implements DialogInterface.OnClickListener {

    final SslErrorHandler handler;
    final CheckoutWebViewClient owner;

    SslCancelListener(CheckoutWebViewClient owner, SslErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.cancel();
        owner.fragment.activity.finish();
    }
}
