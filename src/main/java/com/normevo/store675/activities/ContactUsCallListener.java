/*
 * Handles a tap on the contact call control: it strips the dashes from the owner's phone number,
 * then dials at once if CALL_PHONE is granted, or asks for that permission with request code 1.
 */
package com.normevo.store675.activities;

import android.content.pm.PackageManager;
import android.view.View;

class ContactUsCallListener implements View.OnClickListener {

	final ContactUsActivity owner;

	ContactUsCallListener(ContactUsActivity owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		// For example, 555-123-4567 becomes 5551234567, which is stored on the owner where
		// dialPhone can read it.
		owner.dialNumber = owner.phoneNumber.replaceAll("-", "");
		int permissionState = android.support.v4.content.ContextCompat.checkSelfPermission(owner, android.Manifest.permission.CALL_PHONE);
		if (permissionState != PackageManager.PERMISSION_GRANTED) {
			android.support.v4.app.ActivityCompat.requestPermissions(owner, new String[]{
					android.Manifest.permission.CALL_PHONE
			}, 1);
		} else {
			owner.dialPhone();
		}
	}
}
