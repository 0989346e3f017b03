package com.normevo.store675.home;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslCancelListener implements DialogInterface.OnClickListener {

    final SslErrorHandler handler;
    final CheckoutWebViewClient owner;

    SslCancelListener(CheckoutWebViewClient checkoutwebviewclient, SslErrorHandler sslerrorhandler) {
        owner = checkoutwebviewclient;
        handler = sslerrorhandler;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        handler.cancel();
        owner.fragment.activity.finish();
    }
}
