/*
 * Positive-button handler of the remove prompt. It keeps the row index chosen when the dialog was
 * built and calls removeFavorite with fromCart false.
 */
package com.normevo.store675.home;

import android.content.DialogInterface;

class RemoveFavoriteListener implements android.content.DialogInterface.OnClickListener {
  @Override
  public void onClick(DialogInterface dialog, int which) {
    host.removeFavorite(position, false);
  }

  RemoveFavoriteListener(ProfilePageFragment host, int position) {
    this.host = host;
    this.position = position;
  }

  final int position;
  final ProfilePageFragment host;
}
