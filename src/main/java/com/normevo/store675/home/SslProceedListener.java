package com.normevo.store675.home;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslProceedListener implements DialogInterface.OnClickListener {

    final SslErrorHandler handler;
    final CheckoutWebViewClient owner;

    SslProceedListener(CheckoutWebViewClient checkoutwebviewclient, SslErrorHandler sslerrorhandler) {
        owner = checkoutwebviewclient;
        handler = sslerrorhandler;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        handler.proceed();
    }
}
