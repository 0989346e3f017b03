/*
 * Handles Back on the non-cancelable SSL warning dialog by refusing the page and closing the whole
 * activity.
 */
package com.normevo.store675.home;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;

class SslBackKeyListener implements android.content.DialogInterface.OnKeyListener{
	final SslWebViewClient client;
	final SslErrorHandler handler;
	SslBackKeyListener(SslWebViewClient client,SslErrorHandler handler) {
		this.client = client;
		this.handler = handler;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Acting only on ACTION_UP makes one press run once; every other key returns false so the
		// dialog handles it normally.
		if (event.getAction() == android.view.KeyEvent.ACTION_UP
				&& keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			handler.cancel();
			dialog.dismiss();
			client.fragment.getActivity().finish();
			return true;
		}
		return false;
	}
}
