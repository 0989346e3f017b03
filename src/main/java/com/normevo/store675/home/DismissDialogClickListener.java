/*
 * Dialog button handler whose only effect is closing the dialog it was attached to, leaving all
 * other state unchanged.
 */
package com.normevo.store675.home;

import android.content.DialogInterface;

class DismissDialogClickListener implements android.content.DialogInterface.OnClickListener{
	final MoreFragment host;
	DismissDialogClickListener(MoreFragment host){
		this.host = host;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
