/*
 * Click handler that dismisses the dialog passed at construction; it also keeps a reference to the
 * owning HomeFragment.
 */
package com.normevo.store675.home;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final HomeFragment fragment;
    final Dialog dialog;

    DismissClickListener(HomeFragment fragment, Dialog dialog){
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
