/*
 * Loads the country list lazily: when a touch on the view ends and no countries are stored yet, it
 * shows the progress dialog and requests the countries with code 22.
 */
package com.normevo.store675.activities;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.normevo.store675.R;

class EditAddressTouchListener implements View.OnTouchListener {

    final EditAddressActivity owner;

    EditAddressTouchListener(EditAddressActivity owner) {
        this.owner = owner;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && owner.countries.size() == 0) {
            owner.progressDialog.setMessage(owner.getResources().getString(R.string.please_wait_msg));
            owner.progressDialog.show();
            Bundle bundle = new Bundle();
            bundle.putString("TAG", owner.getString(R.string.countries));
            owner.sendRequest(22, bundle);
        }
        // Returning false lets the view still handle the touch as usual.
        return false;
    }
}
