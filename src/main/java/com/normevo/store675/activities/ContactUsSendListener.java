/*
 * On a tap, shows the progress bar, hides the content and sends a code-21 request;
 * ContactUsHandler hides the progress bar again when the reply arrives.
 */
package com.normevo.store675.activities;

import android.view.View;

class ContactUsSendListener implements View.OnClickListener {

	final ContactUsActivity owner;

	ContactUsSendListener(ContactUsActivity owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		owner.progressBar.setVisibility(View.VISIBLE);
		owner.contentView.setVisibility(View.GONE);
		owner.sendRequest(21, null);
	}
}
