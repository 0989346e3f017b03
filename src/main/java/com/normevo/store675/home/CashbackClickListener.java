/*
 * Opens the cashback screen from its account menu row, using the application context for the
 * intent and starting it through the host fragment.
 */
package com.normevo.store675.home;

import android.content.Intent;
import android.view.View;

import com.normevo.store675.activities.CashbackActivity;

class CashbackClickListener implements android.view.View.OnClickListener {
  CashbackClickListener(ProfilePageFragment host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(v.getContext().getApplicationContext(), CashbackActivity.class);
    host.startActivity(intent);
  }

  final ProfilePageFragment host;
}
