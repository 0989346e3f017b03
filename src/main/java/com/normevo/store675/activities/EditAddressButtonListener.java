/*
 * Routes clicks on the edit-address screen by view id. The verify button calls the owner's verify,
 * the submit button calls its submit, and any other view is ignored, so one instance can serve
 * both buttons.
 */
package com.normevo.store675.activities;

import android.view.View;

import com.normevo.store675.R;

class EditAddressButtonListener implements View.OnClickListener {

    final EditAddressActivity owner;

    EditAddressButtonListener(EditAddressActivity owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;

            case R.id.editaddressactivity_verify_button:
                owner.verify();
                break;

            case R.id.editaddressactivity_submit_button:
                owner.submit();
                break;
        }

    }

}
