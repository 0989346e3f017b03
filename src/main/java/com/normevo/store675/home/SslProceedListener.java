/*
 * Dialog button handler that calls proceed on the WebView's SslErrorHandler and, unlike the cancel
 * listener, leaves the activity open.
 */
package com.normevo.store675.home;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslProceedListener implements DialogInterface.OnClickListener {

    final SslErrorHandler handler;
    final CheckoutWebViewClient owner;

    SslProceedListener(CheckoutWebViewClient owner, SslErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.proceed();
    }
}
