/*
 * Listens to clicks on the applied-coupon checkbox; a click that leaves it ticked does nothing.
 */
package com.normevo.store675.home;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.normevo.store675.R;

/**
 * Unticking the applied coupon asks the service to remove it (request 35 with
 * remove_coupon_code); the reply redraws the coupon views.
 */
class CouponCheckboxListener implements View.OnClickListener {
    final CartPageFragment fragment;

    CouponCheckboxListener(CartPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (((CheckBox) view).isChecked()) {
            return;
        }
        // Offline, the box is ticked again so the coupon still shows as applied, and no request is
        // sent.
        if (!fragment.networkHelper.isConnected()) {
            ((CheckBox) view).setChecked(true);
            fragment.showMessage(fragment.getString(R.string.check_internet));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("TAG", fragment.getString(R.string.tag_apply));
        // The code to remove is read from the applied-coupon label, not from the edit field, and
        // is stored under the key from the coupon string.
        bundle.putString(fragment.getString(R.string.coupon), fragment.appliedCouponCodeTextView.getText().toString());
        bundle.putBoolean("remove_coupon_code", true);
        fragment.sendRequest(35, bundle);
    }
}
