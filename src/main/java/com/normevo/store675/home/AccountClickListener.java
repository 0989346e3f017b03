/*
 * Click handler for the account row of MoreFragment. It reads the fragment's isPreview and
 * isLoggedIn flags at click time and picks one of three actions: the preview logout dialog, the
 * normal logout dialog, or LoginActivity with a slide transition.
 */
package com.normevo.store675.home;

import android.content.Intent;
import android.view.View;

import com.normevo.store675.R;
import com.normevo.store675.activities.LoginActivity;

class AccountClickListener implements View.OnClickListener {
    final MoreFragment fragment;

    AccountClickListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Preview mode is checked first, so in preview the preview dialog appears whatever
        // isLoggedIn holds.
        if (fragment.isPreview) {
            fragment.showPreviewLogoutDialog();
        } else if (fragment.isLoggedIn) {
            fragment.showLogoutDialog();
        } else {
            Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
            intent.putExtra("is_guest_login", false);
            fragment.getActivity().startActivity(intent);
            fragment.getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
        }
    }
}
