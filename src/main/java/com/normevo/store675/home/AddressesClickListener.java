/*
 * Opens the addresses screen from its account menu row, building the intent with the application
 * context and starting it through the host fragment.
 */
package com.normevo.store675.home;

import android.content.Intent;
import android.view.View;

import com.normevo.store675.activities.MyAddressesActivity;

class AddressesClickListener implements android.view.View.OnClickListener {
  AddressesClickListener(ProfilePageFragment host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(v.getContext().getApplicationContext(), MyAddressesActivity.class);
    host.startActivity(intent);
  }

  final ProfilePageFragment host;
}
