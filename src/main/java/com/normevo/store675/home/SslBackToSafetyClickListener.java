/*
 * Button handler for the SSL warning that cancels the pending load through the error handler and
 * then finishes the activity hosting the fragment.
 */
package com.normevo.store675.home;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslBackToSafetyClickListener implements android.content.DialogInterface.OnClickListener{
	final SslWebViewClient client;
	final SslErrorHandler handler;
	SslBackToSafetyClickListener(SslWebViewClient client,SslErrorHandler handler){
		this.client = client;
		this.handler = handler;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.cancel();
		client.fragment.getActivity().finish();
	}
}
