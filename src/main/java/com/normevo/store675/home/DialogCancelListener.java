/*
 * Negative-button handler of the remove-favorite prompt; it does nothing, so Cancel only closes
 * the dialog.
 */
package com.normevo.store675.home;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
  DialogCancelListener(ProfilePageFragment host) {
    this.host = host;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {}

  final ProfilePageFragment host;
}
