/*
 * Dialog button handler that tells the WebView to continue loading despite the SSL error, leaving
 * the dialog and activity as they are.
 */
package com.normevo.store675.home;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslProceedClickListener implements android.content.DialogInterface.OnClickListener{
	final SslWebViewClient client;
	final SslErrorHandler handler;
	SslProceedClickListener(SslWebViewClient client,SslErrorHandler handler){
		this. client = client;
		this.handler = handler ;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.proceed();
	}
}
