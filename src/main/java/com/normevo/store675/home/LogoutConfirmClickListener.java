/*
 * Dialog button listener for MoreFragment's logout confirmation; the reply to request 23 comes
 * back through MoreMessageHandler to handleLoginResponse.
 */
package com.normevo.store675.home;

import android.content.DialogInterface;

/**
 * Confirming the logout sends request 23 before the dialog closes.
 */
class LogoutConfirmClickListener implements android.content.DialogInterface.OnClickListener{
	final MoreFragment host;
	LogoutConfirmClickListener(MoreFragment host){
		this.host = host;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// No bundle is passed with the logout request.
		host.requestData(23, null);
       dialog.dismiss();
	}
}
