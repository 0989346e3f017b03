/*
 * Dialog button listener that only dismisses the dialog it came from; onClick ignores both the
 * button index and the fragment it holds.
 */
package com.normevo.store675.home;

import android.content.DialogInterface;

class DismissDialogListener
        implements android.content.DialogInterface.OnClickListener {

    final MoreFragment fragment;

    DismissDialogListener(MoreFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
